package unnamed;

/** The channels the web socket server always offers. */
public enum Commands implements Channel {
	_3DX("3dx"),
	MYSURVEY("mysurvey");

	private final String name;

	Commands(String name) {
		this.name = name;
	}

	@Override
	public String channelName() {
		return name;
	}
}
