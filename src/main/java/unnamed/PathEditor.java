package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/** The editor of a combo box of projects: a project shows as its folder's path, typed text stays text. */
public class PathEditor extends BasicComboBoxEditor {

    @Override
    public void setItem(Object item) {
        super.setItem(item instanceof ModuleInfo module ? module.getSubtitle() : item);
    }

    @Override
    public Object getItem() {
        return editor.getText();
    }
}
