package app.fisheye;

import java.util.Locale;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Vector3d;

import geom.Matrix4;

/**
 * What matching found of a photo: a pose (a 4x4 transform, rigid or with a uniform scale), the id it belongs to
 * (the reference view matched, or the photo), its score (matched features that agree) and their mean error in pixels.
 */
public class FeatureSet
{
    private final Matrix4 matrix;
    private int id = -1;
    private int score;
    private double error;

    public FeatureSet(Matrix4 matrix)
    {
        this.matrix = new Matrix4(matrix);
    }

    FeatureSet(Matrix4 matrix, int id, int score, double error)
    {
        this(matrix);
        this.id = id;
        this.score = score;
        this.error = error;
    }

    public int id()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int score()
    {
        return score;
    }

    public void setScore(int score)
    {
        this.score = score;
    }

    /** Whether at least minInliers features agree, with a mean error within maxError pixels (a negative one: any). */
    public boolean check(int minInliers, double maxError)
    {
        return id >= 0 && score >= minInliers && (maxError < 0 || error <= maxError);
    }

    public Matrix4 toMatrix()
    {
        return new Matrix4(matrix);
    }

    /** The pose as text: its translation, its rotation (axis and degrees) and its scale. */
    public String describe()
    {
        Matrix3d r = new Matrix3d();
        matrix.get(r);
        double scale = matrix.getScale();
        AxisAngle4d a = new AxisAngle4d();
        a.set(r);
        return String.format(Locale.ROOT, "translation (%.4f, %.4f, %.4f) rotation %.3f deg about (%.4f, %.4f, %.4f) scale %.5f",
                matrix.m03, matrix.m13, matrix.m23, Math.toDegrees(a.angle), a.x, a.y, a.z, scale);
    }

    /** The mean of two poses: mean translation, the rotation halfway between theirs and the mean scale. */
    public static Matrix4 compose(Matrix4 a, Matrix4 b)
    {
        Matrix3d ra = new Matrix3d();
        Matrix3d rb = new Matrix3d();
        a.get(ra);
        b.get(rb);
        double scale = (a.getScale() + b.getScale()) / 2.0;
        Quat4d qa = new Quat4d();
        Quat4d qb = new Quat4d();
        qa.set(ra);
        qb.set(rb);
        qa.interpolate(qb, 0.5);
        Vector3d t = new Vector3d((a.m03 + b.m03) / 2.0, (a.m13 + b.m13) / 2.0, (a.m23 + b.m23) / 2.0);
        return new Matrix4(new org.jogamp.vecmath.Matrix4d(qa, t, scale));
    }
}
