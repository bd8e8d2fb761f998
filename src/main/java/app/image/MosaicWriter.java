/*
 * Renders a list of 3D points into an equirectangular image through a Grid, saves it as PNG, then
 * writes two smaller resampled copies from that same grid. Static helpers derive per-row sizes and
 * scales from a row's latitude, score or colour single points through Projector, and compare two
 * grids pixel by pixel. renderAndSave hands its grid to saveWithPreviews, and every message text
 * comes from a table filled once at class load.
 */
package app.image;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;

import geom.DoublePoint;
import geom.Point3;
import geom.Size;
import Registry2.Nullable;
import unnamed.EquirectProjection;
import unnamed.ImageFormat;
import unnamed.ImageUtils;
import unnamed.Log;
import app.image.Projector;
import unnamed.Task;
import unnamed.TimeUtil;

public class MosaicWriter
{
  @SuppressWarnings("all")
  private static final String[] strings={
      /* 0*/ decrypt(1, "\004\017N[.\012\011*\017KPa\037\011 \034IQa\021Og\032HPa\016H)\001RT,\037\011.\003AR$"),
      /* 1*/ decrypt(1, "\004\001ME \014@)\011\000R3\027M4NOSa[Mg\026\000\020%"),
      /* 2*/ decrypt(1, "\027\017NZ3\037D&NWG(\012]\"\000\000\\/^"),
      /* 3*/ decrypt(0, "-M\031_eU\021\177K\035E+"),
      /* 4*/ decrypt(1, "\030\036RP7\027L0"),
      /* 5*/ decrypt(0, "hV\030\020yk\016lT5"),
      /* 6*/ decrypt(1, "\027\017NZ3\037D&N"),
      /* 7*/ decrypt(1, "i\036NR"),
      /* 8*/ decrypt(1, "i\036NR"),
      /* 9*/ decrypt(1, "\023\006E\025&\014@#\035\000] \010Lg\000O\0251\021@)\032S\025(\020\011$\001MX.\020"),
      /*10*/ decrypt(1, "\030\010UY-"),
      /*11*/ decrypt(1, "\030\036RP7\027L0"),
      /*12*/ decrypt(0, "YL\017_lF\012iWJ\033bR\005hVJ\026e\024\020d^\017E+@\013h\004\006\036yS\006\177\004\005\021n\024\012~\004\030\032xU\016}H\017\033"),
      /*13*/ decrypt(0, "RB\037\023g"),
      /*14*/ decrypt(1, "\030\032H@,\034"),
      /*15*/ decrypt(1, "\012\013A[a\033[5\001R\025dP\033!N\005\020a\021_\"\034\000\020oOOgK\005\025.\030\0113\006E\025&\014@#"),
      /*16*/ decrypt(0, "CKJ\030y]\007-P\005_xU\025h\004\032\015nB\012hS\031_dR")
  };

  // Decodes the obfuscated string constants.
  @SuppressWarnings("all")
  private static String decrypt(int i, String input)
  {
    char[] c=input.toCharArray();
    char cc;
    for (int j=0; j<c.length; ++j)
    {
      switch (j%7)
      {
        case 0:
          cc=8;
          break;
        case 1:
          cc=33;
          break;
        case 2:
          cc=111;
          break;
        case 3:
          cc=122;
          break;
        case 4:
          cc=14;
          break;
        case 5:
          cc=49;
          break;
        default:
          cc=102;
          break;
      }

      // The per-position key is XORed again with 79, or with 5 when i is 0, so the two kinds of
      // entry use different keys.
      int extra=79;
      switch (i)
      {
        case 0:
          extra=5;
          break;
      }

      c[j]=(char)(c[j]^(cc^extra));
    }

    return new String(c).intern();
  }

  /**
   * Row width is 2π·cos(latitude)·focal/radius, with latitude π(r2/2−y)/r2, and height is
   * π·focal/radius. Each count is half the side divided by that unit, clamped to max and then to
   * min, so min wins if min>max. Example: y=r2/2, focal=radius, r1=4000, r2=2000 gives w≈6.283, so
   * sx=int(2000/6.283)=318, and h≈3.142, so sy=318.
   */
  public static Size computeSize(int x, int y, int r1, int r2, double focal, double radius, int min, int max)
  {
    double w=2*Math.PI*(Math.cos(Math.PI *(r2/2.0-y)/r2)*focal)/radius;
    double h=Math.PI *focal/radius;
    int sx=(int)(0.5*r1/w);
    int sy=(int)(0.5*r2/h);
    if (sx>max)
      sx=max;
    if (sy>max)
      sy=max;
    if (sx<min)
      sx=min;
    if (sy<min)
      sy=min;
    return new Size(sx, sy);
  }

  /**
   * This uses the same latitude factor as computeSize, so the horizontal scale shrinks toward the
   * poles and reaches 0 at y=0, while the vertical scale is constant. Example: radius 1, r1=4000,
   * y=r2/2 gives ppcmH≈0.00157.
   */
  public static DoublePoint computeParams(int x, int y, int r1, int r2, double radius)
  {
    double ppcmH=2*Math.PI*(Math.cos(Math.PI *(r2/2.0-y)/r2)*radius)/r1;
    double ppcmV=Math.PI *radius/r2;
    return new DoublePoint(ppcmH, ppcmV);
  }

  public static int evaluateScore(float radius, Profile profile, ImageType foreignStandard)
  {
    Projector tag=new Projector(profile, radius);
    // More than one projected entry gives a score of 0; otherwise the score is taken at the image
    // centre (.5, .5).
    if (tag.count()>1)
      return 0;
    return tag.project(.5, .5, profile, foreignStandard);
  }

  public static int evaluateColor(float x, float y, float z, int width, int height, Profile profile)
  {
    // rs is the point's distance from the origin.
    double rs=Math.sqrt(x*x+y*y+z*z);
    DoublePoint p=EquirectProjection.rotatedToPixel(x, y, z, width, height);

    return Projector.projectRadius(profile, rs, p.x, p.y, width, height);
  }

  public static void renderAndSave(Task task, float radiusXY, List<Point3> vertices, String destination, String source, int width, boolean keepTiny, Profile profile, ImageType imageType)
  {
    long t=Calendar.getInstance().getTimeInMillis();

    // The output is always twice as wide as it is high.
    int height=width/2;
    BufferedImage output=profile.hasAlpha() ? new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB) : new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

    Grid grid=Grid.create(output, profile);
    if (grid==null)
    {
      Log.logger.error(strings[0]);
      return;
    }

    for (Point3 p : vertices)
    {
      grid.addPoint(p.x, p.y, p.z, imageType);
    }

    // Both suffix entries are built from identical arguments, so the trimmed length matches the
    // tested suffix.
    if (destination.endsWith(strings[7]))
      destination=destination.substring(0, destination.length()-strings[8].length());
    Path targetPath=Paths.get(destination+strings[13]+ImageFormat.PNG.extension());

    ImageUtils.save(output, targetPath.toFile(), ImageFormat.PNG);

    TimeUtil.report(strings[2], t);

    saveWithPreviews(grid, targetPath);
  }

  public static void saveWithPreviews(@Nullable Grid grid, Path target)
  {
    if (grid==null)
    {
      Log.logger.error(strings[16]);
      return;
    }
    if (grid.getWidth()<=2048)
      Log.logger.warn(strings[6]+target+strings[3]+grid.getWidth());

    // Example: a 6000 px grid yields a 4096 copy and a 2048 preview; a 3000 px grid yields 2048
    // and 1024.
    int requestedWidth=2048;
    if (grid.getWidth()>5000)
    {
      requestedWidth=4096;
    }

    // String.replace swaps every occurrence in the whole path, directory names included, not only
    // in the file name.
    target=Paths.get(target.toString().replace(strings[10], strings[11]));
    grid=Grid.resample(grid, requestedWidth, false);
    ImageUtils.save(grid.toImage(), target.toFile(), ImageFormat.PNG);

    Path previewTarget=Paths.get(target.toString().replace(strings[4], strings[14]));
    // The preview is resampled from the already reduced grid, at half the requested width.
    ImageUtils.save(Grid.resample(grid, requestedWidth/2, false).toImage(), previewTarget.toFile(), ImageFormat.PNG);
  }

  public static double computeError(Grid ga, Grid gb)
  {
    // Only widths are compared, and the wider grid is resampled down. ga may already be replaced,
    // so the second test sees its new width and at most one grid is resized.
    if (ga.getWidth()!=gb.getWidth())
    {
      Log.logger.warn(strings[12]);
      if (ga.getWidth()>gb.getWidth())
        ga=Grid.resample(ga, gb.getWidth(), true);
      if (gb.getWidth()>ga.getWidth())
        gb=Grid.resample(gb, ga.getWidth(), true);
    }

    float[][] d=new float[ga.getWidth()][ga.getHeight()];

    Log.logger.debug(String.format(strings[1], ga.getWidth(), ga.getHeight()));

    float error=0, efmax=.0000000001f;
    int total=0;
    for (int x=0; x<ga.getWidth(); ++x)
    {
      for (int y=0; y<ga.getHeight(); ++y)
      {
        double v1=ga.valueAt(x, y), v2=gb.valueAt(x, y);
        // Pixels where either value is 0 are skipped, leaving their error at 0 and out of total.
        // Example: v1=10, v2=12 gives ef=0.2.
        if (v1!=0 && v2!=0)
        {
          float ef=(float)(Math.abs(v1-v2)/v1);
          error+=ef;
          efmax=Math.max(efmax, ef);
          d[x][y]=ef;
          ++total;
        }
      }
    }

    // With no pixel valued in both grids there is nothing to average, so 0 is returned before
    // dividing by total.
    if (total==0)
    {
      Log.logger.error(strings[9]);
      return 0;
    }
    error=error/(float)total;

    Log.logger.debug(String.format(strings[15], 100.*error, 100.f*total/ga.getWidth()/ga.getHeight()));

    final float red=error;
    BufferedImage errorImage=new BufferedImage(ga.getWidth(), ga.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
    for (int x=0; x<ga.getWidth(); ++x)
    {
      for (int y=0; y<ga.getHeight(); ++y)
      {
        // Each pixel's error is divided by the mean, so a pixel at exactly average error maps to
        // heat value 1.
        errorImage.setRGB(x, y, ImageUtils.heatColor(d[x][y]/red).getRGB());
      }
    }
    ImageUtils.save(errorImage, new StringBuilder(strings[5]).append(red).toString());

    return error;
  }
}
