package e;

import java.awt.Color;
import java.awt.Paint;
import java.awt.event.MouseEvent;

import unnamed.Messages;

/** A button that stays down after a click until the next one; shows its own icon while down. */
public class ToggleButton extends ActionButton
{
	private final Icon selectedIcon;
	private boolean selected;

	public ToggleButton( final Icon drop, final Icon shade, final Icon selectedIcon, final Color color, final Messages tooltip, final Enum< ? > pressType, final Enum< ? > releaseType )
	{
		super( drop, shade, color, tooltip, pressType, releaseType );
		this.selectedIcon = selectedIcon;
	}

	@Override
	void fire( final MouseEvent event )
	{
		selected = !selected;
		super.fire( event );
	}

	@Override
	Paint currentIcon()
	{
		return selected ? selectedIcon : super.currentIcon();
	}
}
