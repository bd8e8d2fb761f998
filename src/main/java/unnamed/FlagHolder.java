/*
 * Holds five public flags; reset clears dirty, locked and visible, takes useDefault from the given
 * state and marks the holder initialized.
 */
package unnamed;

public class FlagHolder {
	public boolean dirty = false ;
	public boolean locked = false ;
	public boolean visible = false ;
	public boolean useDefault = Scene3.builtInDefault ;
	public boolean initialized = false ;
	
	public void reset(Scene3 defaultState) {
		dirty = false ;
		locked = false ;
		visible = false ;		
		// A null state keeps the previous useDefault value.
		if ( defaultState != null ) {
			useDefault = defaultState.isDefault() ;
		}
		initialized = true ;
	}
}
