package unnamed;

import java.util.Objects;

import geom.Point2;
import geom.Point3f;

/** A plan image's calibration: two world points (origin, extent) and the image pixels (uv, uvExtent) they lie at; null while unset. */
public class PageBounds {

	Point3f origin;

	Point2 uv;

	Point3f extent;

	Point2 uvExtent;

	public PageBounds() {
	}

	public PageBounds(PageBounds other) {
		copyFrom(other);
	}

	public void setOrigin(Point3f origin) {
		this.origin = origin;
	}

	public void setUv(Point2 uv) {
		this.uv = uv;
	}

	public void setExtent(Point3f extent) {
		this.extent = extent;
	}

	public void setUvExtent(Point2 uvExtent) {
		this.uvExtent = uvExtent;
	}

	/** Unsets all four points. */
	public void clear() {
		origin = null;
		uv = null;
		extent = null;
		uvExtent = null;
	}

	/** Takes copies of the other's points. */
	public void copyFrom(PageBounds other) {
		origin = other.origin == null ? null : new Point3f(other.origin);
		uv = other.uv == null ? null : new Point2(other.uv);
		extent = other.extent == null ? null : new Point3f(other.extent);
		uvExtent = other.uvExtent == null ? null : new Point2(other.uvExtent);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof PageBounds))
			return false;
		PageBounds other = (PageBounds) o;
		return Objects.equals(origin, other.origin) && Objects.equals(uv, other.uv)
				&& Objects.equals(extent, other.extent) && Objects.equals(uvExtent, other.uvExtent);
	}

	@Override
	public int hashCode() {
		return Objects.hash(origin, uv, extent, uvExtent);
	}
}
