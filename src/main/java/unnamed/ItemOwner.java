package unnamed;

// The panel whose session list a CellRenderer draws.
class ItemOwner {
}
