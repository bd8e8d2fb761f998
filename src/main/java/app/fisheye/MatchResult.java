package app.fisheye;

import java.util.Set;

/** The consensus of the photos' calibration-to-scan transforms: how far the agreeing ones differ, and which they are. */
public class MatchResult
{
    /** The mean angle (degrees) between the agreeing transforms and the one they agree with. */
    public final double meanError;
    /** The ids of the photos whose transforms agree. */
    public final Set<Integer> inlierIds;

    public MatchResult(double meanError, Set<Integer> inlierIds)
    {
        this.meanError = meanError;
        this.inlierIds = inlierIds;
    }
}
