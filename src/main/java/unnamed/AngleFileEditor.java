package unnamed;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import geom.Point2;
import geom.Size;

public class AngleFileEditor
{

    public String label = null;
    public String title = null;
    public String category = null;
    public String inputPath = null;
    public String description = null;
    public String unit = null;
    public String outputPath = null;
    public String note = null;

    public ScreenPoint startPoint = null;
    public ScreenPoint endPoint = null;

    public Size startSize = null;
    public Size endSize = null;

    public boolean enabled = false;
    
    private static final String[] STRINGS;
    
    // Decodes the string table from length-prefixed, XOR-masked chunks
    static
    {
        String[] decoded = new String[26];
        int count = 0;
        String data = "`\004EmGVc\023\006\\jZ3i\021`\004EmGVc\023\027Kp@Gx|\0119\001\016#}($JdrVVgwJsv\021U(v\003}{T\023\"jG)c^Z)p\003fu\021\027|2pS|g\021U.hF)}^GgbL|}U\011g\026z)tV}3WZ+a\003g|E\023!kVgw\013\023\032}($P}rCGgtL`}E\0237m@bvU\023!kQ)\016z\012EdL3c|\023Ew@\\\177\020`\004EmGVc\023\027Kp@Gx|\011\017z\012EdL3c|\023Ew@\\\177\016";
        int dataLength = data.length();
        char chunkLength = '\u000e';
        int offset = -1;
        int key = 39;
        boolean lastPart = false;
        while (true)
        {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength)
            {
                chunkLength = data.charAt(offset);
            }
            else if (lastPart)
            {
                break;
            }
            else
            {
                data = "I\034\020g\\Iju\022]v\035Nhf\024U7[Hpi\027\020qRU%\016T0qYsbW'2h^n\007\\\017T0qYsbW'2h^n\007]:\036D\022^yRS%p\001YcX\007qo\026\020xHSur\007\020qTK`=S\030I\034\020rSC%w\034YyI\007un\020[rY\007ch\001\020\035D\022^yRS%u\026Qs\035SmbS_bIWpsSV~QB?'%I\034\020~PFbbSC~GB%a\034B7IO`'\000DvOS%w\034YyI\007jaS ]\026Bx\035Fk`\037U;\035Ijs\033YyZ\007qhSGeTS`'\007_7\012W:hRq\007Q^#u\017T0qYsbW'2h^n\007\\:\016T0qYsbW'2h^n\007_\007B\035QuQBa\017N>qPx\007WH'qCthK:\017T0qYsbW'2h^n\007_:\030U\026GeTSli\024\020cUB%f\035W{XT%h\025\020\010C\032Cv_K`c";
                dataLength = data.length();
                chunkLength = '\u001c';
                offset = -1;
                key = 19;
                lastPart = true;
            }
        }
        STRINGS = decoded;
    }

    public String getLabel()
    {
        return this.label;
    }

    public String getShortLabel()
    {
        if (this.label == null)
        {
            return "";
        }
        else
        {
            String normalized = this.label.replace("\\", "/");
            return !normalized.contains("/") ? normalized : normalized.substring(normalized.lastIndexOf("/") + 1);
        }
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getCategory()
    {
        return this.category;
    }

    public String getDescription()
    {
        return this.description;
    }

    public String getUnit()
    {
        return this.unit;
    }

    public String getOutputPath()
    {
        return this.outputPath;
    }

    public String getNote()
    {
        return this.note;
    }

    public String getInputPath()
    {
        return this.inputPath;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public String getStatusText()
    {
        return this.enabled ? AngleFileEditor.STRINGS[21] : AngleFileEditor.STRINGS[25];
    }

    public void setStartPoint(final ScreenPoint startPoint)
    {
        this.startPoint = startPoint;
    }

    public void setEndPoint(final ScreenPoint endPoint)
    {
        this.endPoint = endPoint;
    }

    public void save(final boolean overwrite)
    {
        new AngleFile(Paths.get(this.inputPath), null, true).applyAngle(computeAngle(this.startPoint, this.endPoint, new Dimension(this.startSize.x, this.startSize.y), new Dimension(this.endSize.x, this.endSize.y)), overwrite);
    }

    public static double computeAngle(final ScreenPoint start, final ScreenPoint end)
    {
        return computeAngle(start, end, start.getSize(), end.getSize());
    }

    // Horizontal offset between the two points, relative to their image widths, in radians
    public static double computeAngle(final ScreenPoint start, final ScreenPoint end, final Dimension startSize, final Dimension endSize)
    {
        final Point2 startPosition = start.getPosition();
        return (end.getPosition().x / endSize.width - startPosition.x / startSize.width) * 2.0 * 3.141592653589793;
    }

    public void rewriteAngles()
    {
        Log.logger.info(AngleFileEditor.STRINGS[24] + this.outputPath);
        if (!new File(this.inputPath).exists())
        {
            Log.logger.error(AngleFileEditor.STRINGS[5] + this.inputPath);
        }
        else
        {
            final AngleFile angleFile = new AngleFile(Paths.get(this.inputPath), null, true);
            if (!angleFile.getResolvedPath().toFile().exists())
            {
                Log.logger.error(AngleFileEditor.STRINGS[10] + this.inputPath);
            }
            else if (!new File(this.outputPath).exists())
            {
                Log.logger.error(AngleFileEditor.STRINGS[4] + this.outputPath);
            }
            else
            {
                final Point2 startPosition = this.startPoint.getPosition();
                if (startPosition == null)
                {
                    Log.logger.error(AngleFileEditor.STRINGS[6] + this.inputPath);
                }
                else
                {
                    final Point2 endPosition = this.endPoint.getPosition();
                    if (endPosition == null)
                    {
                        Log.logger.error(AngleFileEditor.STRINGS[14] + this.outputPath);
                    }
                    else if (this.startSize == null)
                    {
                        Log.logger.error(AngleFileEditor.STRINGS[16] + this.inputPath);
                    }
                    else if (this.endSize == null)
                    {
                        Log.logger.error(AngleFileEditor.STRINGS[3] + this.outputPath);
                    }
                    else
                    {
                        final double angle = (endPosition.x / this.endSize.x - startPosition.x / this.startSize.x) * 2.0 * 3.141592653589793;
                        if (angle == 0.0)
                        {
                            Log.logger.warn(AngleFileEditor.STRINGS[17] + this.outputPath);
                        }
                        else
                        {
                            final List<String> lines = new ArrayList<String>();
                            try (final FileReader reader = new FileReader(this.outputPath))
                            {
                                final BufferedReader bufferedReader = new BufferedReader(reader);
                                String line;
                                while ((line = bufferedReader.readLine()) != null)
                                {
                                    lines.add(line);
                                }
                                int lineIndex = 0;
                                int angleLine = -1;
                                int insertLine = -1;
                                for (final String current : lines)
                                {
                                    final String[] parts = current.split(AngleFileEditor.STRINGS[2]);
                                    if (parts.length > 1)
                                    {
                                        final String key = parts[0];
                                        switch (key.hashCode())
                                        {
                                            case -1264832485:
                                                if (key.equals(AngleFileEditor.STRINGS[0]))
                                                {
                                                    lines.set(lineIndex, AngleFileEditor.STRINGS[12] + -angleFile.getSecondVector().x + " " + angleFile.getSecondVector().z + " " + angleFile.getSecondVector().y);
                                                }
                                                break;
                                            case -1264832484:
                                                if (key.equals(AngleFileEditor.STRINGS[11]))
                                                {
                                                    lines.set(lineIndex, AngleFileEditor.STRINGS[19] + -angleFile.getFourthVector().x + " " + angleFile.getFourthVector().z + " " + angleFile.getFourthVector().y);
                                                }
                                                break;
                                            case -1264832483:
                                                if (key.equals(AngleFileEditor.STRINGS[20]))
                                                {
                                                    lines.set(lineIndex, AngleFileEditor.STRINGS[23] + -angleFile.getThirdVector().x + " " + angleFile.getThirdVector().z + " " + angleFile.getThirdVector().y);
                                                }
                                                break;
                                            case -238526269:
                                                if (key.equals(AngleFileEditor.STRINGS[7]))
                                                {
                                                    angleLine = lineIndex;
                                                }
                                                break;
                                            case 428289204:
                                                if (key.equals(AngleFileEditor.STRINGS[18]))
                                                {
                                                    insertLine = lineIndex;
                                                }
                                                break;
                                            case 1225072939:
                                                if (key.equals(AngleFileEditor.STRINGS[8]))
                                                {
                                                    lines.set(lineIndex, AngleFileEditor.STRINGS[1] + -angleFile.getFirstVector().x + " " + angleFile.getFirstVector().z + " " + angleFile.getFirstVector().y);
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    lineIndex++;
                                }
                                // Replace an existing angle line, otherwise insert one before the marker line or append it
                                if (angleLine != -1)
                                {
                                    lines.set(angleLine, AngleFileEditor.STRINGS[22] + angle);
                                }
                                else if (insertLine == -1)
                                {
                                    lines.add(AngleFileEditor.STRINGS[9] + angle);
                                }
                                else
                                {
                                    lines.add(insertLine, AngleFileEditor.STRINGS[22] + angle);
                                }
                                bufferedReader.close();
                            }
                            catch (Exception readException)
                            {
                                Log.logger.error(AngleFileEditor.STRINGS[15] + Log.describe(readException));
                                return;
                            }
                            try (final FileWriter writer = new FileWriter(this.outputPath))
                            {
                                final PrintWriter printWriter = new PrintWriter(writer);
                                if (printWriter != null)
                                {
                                    for (final String line : lines)
                                    {
                                        printWriter.println(line);
                                    }
                                    printWriter.close();
                                }
                            }
                            catch (IOException writeException)
                            {
                                Log.logger.error(AngleFileEditor.STRINGS[13] + Log.describe(writeException));
                            }
                        }
                    }
                }
            }
        }
    }
}
