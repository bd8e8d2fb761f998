package app.image;

import unnamed.NamedRequest;

/** A reference to a remote image by name, resolved by the image format resolver. */
public class NamedRef extends SourceRef<NamedRequest> {

	public final NamedRequest request;

	public NamedRef(ImageResolver<NamedRequest> resolver, NamedRequest request) {
		super(resolver, request);
		this.request = request;
	}
}
