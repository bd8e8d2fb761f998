package unnamed;

import Registry2.NotNull;
import Registry2.Nullable2;
import Registry2.CheckReturnValue;
import geom.DoublePoint;
import geom.Matrix4;
import geom.Vector3;
import geom.Vector32;
import geom.Vector3Like;

/**
 * Holds two projected points and their directions, built from screen positions through a projection.
 */
public class ProjectedBounds {
    public Vector32
            firstBounds = null,
            secondBounds = null;

    public Vector3
            firstTransform = null,
            secondTransform = null;

    /** The directions of the two rays as built (the names the curve items read them under). */
    public Vector3
            firstDirection = null,
            secondDirection = null;

    // Returns the first point combined with its direction, or null if either is missing
    public Vector32 getFirstCombined() {

        if (this.firstBounds != null && this.firstTransform != null) {
            return VectorMath.combine(this.firstBounds, this.firstTransform);
        }
        return null;
    }

    // Returns the second point combined with its direction, or null if either is missing
    public Vector32 getSecondCombined() {

        if (this.secondBounds != null && this.secondTransform != null) {
            return VectorMath.combine(this.secondBounds, this.secondTransform);
        }
        return null;
    }

    // Initializer from a point and a direction
    public ProjectedBounds(@NotNull Vector3Like bound, @NotNull Vector3Like transform) {
        this.firstBounds = bound.getPoint();
        this.firstTransform = transform.getVector();
    }

    // Initializer from screen space parameters; leaves all fields null without a constraint
    public ProjectedBounds(@Nullable2 Constraint constraint, DoublePoint position1, DoublePoint position2, Location transform) {

        if (constraint == null) {
            return;
        }
        this.initFromProjection(constraint, position1, position2, transform);
    }

    // Initializer from screen space parameters
    private void initFromProjection(Constraint constraint, DoublePoint position1, DoublePoint position2, Location transform) {

        Vector32 origin;
        Vector3
                position,
                angle;
        Vector32 right;

        switch (constraint.getProjectionType()) {
            case ORTHOGRAPHIC:
                angle = new Vector3();
                position = new Vector3();
                right = new Vector32();

                constraint.getViewVectors(position, right, angle, null);
                // Both directions share the same vector
                this.secondTransform = position;
                this.firstTransform = position;

                if (position1 != null) {
                    this.secondBounds = constraint.projectPoint((int) position1.x, (int) position1.y);
                }
                this.firstBounds = constraint.projectPoint((int) position2.x, (int) position2.y);
                break;

            default:
                if (position1 != null) {
                    this.secondTransform = constraint.projectDirection((int) position1.x, (int) position1.y, (Location) null);
                }
                this.firstTransform = constraint.projectDirection((int) position2.x, (int) position2.y, (Location) null);

                // Both points share the same origin
                origin = constraint.getOrigin(null);

                this.secondBounds = origin;
                this.firstBounds = origin;
                break;

        }
        // If an element transform was also provided
        if (transform != null && transform.hasTransform()) {
            this.firstBounds = Location.applyTransform(this.firstBounds, transform);
            this.secondBounds = Location.applyTransform(this.secondBounds, transform);

            this.firstTransform = Location.applyTransform(this.firstTransform, transform);
            this.secondTransform = Location.applyTransform(this.secondTransform, transform);
        }
        this.firstDirection = this.firstTransform;
        this.secondDirection = this.secondTransform;
    }

    // Returns a copy transformed by the provided frame, or this when no frame is given
    @CheckReturnValue
    public ProjectedBounds transformBy(@Nullable2 Frame2 frame) {

        if (frame == null) {
            return this;
        }

        ProjectedBounds updatedBounds = new ProjectedBounds(
                Location.applyFrame(this.firstBounds, frame),
                Location.applyFrame(this.firstTransform, frame)
        );
        updatedBounds.secondBounds = Location.applyFrame(this.secondBounds, frame);
        updatedBounds.secondTransform = Location.applyFrame(this.secondTransform, frame);
        return updatedBounds;
    }

    // Transforms this bound's points and directions by the provided matrix; directions are normalized afterwards
    public void applyTransform(@Nullable2 Matrix4 matrix) {

        if (matrix == null) {
            return;
        }

        if (this.firstBounds != null) {
            matrix.transform(this.firstBounds);
        }
        if (this.secondBounds != null && this.secondBounds != this.firstBounds) {
            matrix.transform(this.secondBounds);
        }
        if (this.firstTransform != null) {
            matrix.transform(this.firstTransform);
            this.firstTransform.normalize();
        }
        if (this.secondTransform != null && this.secondTransform != this.firstTransform) {
            matrix.transform(this.secondTransform);
            this.secondTransform.normalize();
        }
    }
}
