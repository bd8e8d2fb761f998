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
      /* 0*/ decrypt(1, "\000\u0006\037\u0007\026"),
      /* 1*/ decrypt(1, "\0006\026$<\031=\036h\036&4\0107\0215\003;9\0244#\013"),
      /* 2*/ decrypt(1, "EN[_\000QSGKOAAMo"),
      /* 3*/ decrypt(0, "B*?j8nx\002+bt(!h"),
      /* 4*/ decrypt(1, "\0176\031"),
      /* 5*/ decrypt(0, "lx~l\003}~{l6t{i-"),
      /* 6*/ decrypt(1, "\017\0262\030\0331\036u\031\0202#\001\001uk=:\000byh"),
      /* 7*/ decrypt(1, "\000\037\031\035;"),
      /* 8*/ decrypt(1, "\001\031\0100<"),
      /* 9*/ decrypt(1, "<\005\0216\006\035\023\003.\0007\0212\037Q2\036<3\002\023\032^\003#\003\0248\023]2\0327\024e!p"),
      /*10*/ decrypt(1, "\0044\022"),
      /*11*/ decrypt(1, "Yhyu0"),
      /*12*/ decrypt(0, ":Wgavh~ow-u{d)w~\177`5"),
      /*13*/ decrypt(0, "nb{tl`_kyxxz6"),
      /*14*/ decrypt(1, "-h[QqsCu"),
      /*15*/ decrypt(1, "\036\f\023B\035\005\r\nV\030\027\030\004[\005L\r\032\022W\006\016[\020\021Y\025\017L\020G\006\035L\002\001\023V\0256\003\0376\016K\025\0350\022\b\026\005`\002\024"),
      /*16*/ decrypt(0, "Itawz1u~o{*l+{p|~v,")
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

  public static DoublePoint computeParams(int x, int y, int r1, int r2, double radius)
  {
    double ppcmH=2*Math.PI*(Math.cos(Math.PI *(r2/2.0-y)/r2)*radius)/r1;
    double ppcmV=Math.PI *radius/r2;
    return new DoublePoint(ppcmH, ppcmV);
  }

  public static int evaluateScore(float radius, Profile profile, ImageType foreignStandard)
  {
    Projector tag=new Projector(profile, radius);
    if (tag.count()>1)
      return 0;
    return tag.project(.5, .5, profile, foreignStandard);
  }

  public static int evaluateColor(float x, float y, float z, int width, int height, Profile profile)
  {
    double rs=Math.sqrt(x*x+y*y+z*z);
    DoublePoint p=EquirectProjection.rotatedToPixel(x, y, z, width, height);

    return Projector.projectRadius(profile, rs, p.x, p.y, width, height);
  }

  public static void renderAndSave(Task task, float radiusXY, List<Point3> vertices, String destination, String source, int width, boolean keepTiny, Profile profile, ImageType imageType)
  {
    long t=Calendar.getInstance().getTimeInMillis();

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

    int requestedWidth=2048;
    if (grid.getWidth()>5000)
    {
      requestedWidth=4096;
    }

    target=Paths.get(target.toString().replace(strings[10], strings[11]));
    grid=Grid.resample(grid, requestedWidth, false);
    ImageUtils.save(grid.toImage(), target.toFile(), ImageFormat.PNG);

    Path previewTarget=Paths.get(target.toString().replace(strings[4], strings[14]));
    ImageUtils.save(Grid.resample(grid, requestedWidth/2, false).toImage(), previewTarget.toFile(), ImageFormat.PNG);
  }

  public static double computeError(Grid ga, Grid gb)
  {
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
        errorImage.setRGB(x, y, ImageUtils.heatColor(d[x][y]/red).getRGB());
      }
    }
    ImageUtils.save(errorImage, new StringBuilder(strings[5]).append(red).toString());

    return error;
  }
}
