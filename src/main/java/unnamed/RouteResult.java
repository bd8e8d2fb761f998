package unnamed;

/** The outline a route extraction found; made by the extraction from what it was asked. */
public class RouteResult extends RouteModel {

	private final Object request;

	public RouteResult(Object request) {
		this.request = request;
	}

	public Object getRequest() {
		return request;
	}
}
