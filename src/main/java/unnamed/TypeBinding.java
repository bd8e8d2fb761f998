/*
 * Binds a list of Registration subclasses to a Messages context and an optional name; each
 * constructor passes its arguments to configure, which stores them without copying or checking
 * them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class TypeBinding {
	protected List<Class<? extends Registration>> types ;
	protected Messages context ;
	protected String name ;
	
	TypeBinding( List<Class<? extends Registration>> types, Messages context, String name ) {
		this.configure(types, context, name) ;
	}
	TypeBinding( Class<? extends Registration> type, Messages context, String name ) {
		// Builds a new one-element list holding only the given type.
		List<Class<? extends Registration>> l = new ArrayList<>() ;
		l.add(type) ;
		
		this.configure(l, context, name) ;
	}
	TypeBinding( List<Class<? extends Registration>> types, Messages context ) {
		// The name stays null for this form.
		this.configure(types, context, null) ;
	}
	
	/**
	 * Replaces all three fields at once; the caller's list is kept by reference, so later changes
	 * to it show through getTypes.
	 */
	public void configure( List<Class<? extends Registration>> types, Messages context, String name ) {
		this.types = types ;
		this.context = context ;
		this.name = name;
	}
	
	/**
	 * @return Returns the type list.
	 */
	public List<Class<? extends Registration>> getTypes() {
		return types ;
	}
	/**
	 * @param types The type list to set.
	 */
	public void setTypes(List<Class<? extends Registration>> types) {
		this.types = types;
	}
	/**
	 * @return Returns the context.
	 */
	public Messages getContext() {
		return context;
	}
	/**
	 * @param context The context to set.
	 */
	public void setContext(Messages context) {
		this.context = context;
	}
	

}
