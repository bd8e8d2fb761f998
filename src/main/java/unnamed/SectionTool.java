/*
 * Builds a section result from a sphere and a scene object chosen by the user. describeFields
 * declares the sphere first and the scene object second, and calculate relies on that order by
 * casting items 0 and 1 to those types. isValid adds one check, that the scene object is bound,
 * when itemCount is 1. calculate returns either the finished section or an empty SectionResult
 * array when none can be created, so callers must handle both types.
 */
package unnamed;

import java.util.List;

import javax.swing.JToolBar;

public class SectionTool extends Tool {

    /**
     * Seven entries, filled once by the static initializer and used only by index.
     */
    private static final String[] strings;

    // decodes the string table, read as length-prefixed chunks from two data blocks
    static  {
        // The two blocks together must yield no more than 7 chunks, one per slot.
        String[] decoded = new String[7];
        int count = 0;
        String data = "mQp^e|yNP1I0ayBSv\012$5~[UtX \016XMyO7p XXr^,zc";
        int length = data.length();
        // Chunk lengths and the per-position XOR mask work as in the other tools; this class has
        // its own first lengths, keys and mask values.
        char chunkLength = '\u001a';
        int offset = -1;
        int key = 75;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] cs = data.substring(offset, offset + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                cs[j] = (char) (cs[j] ^ (key ^ mask));
                j++;
            } while (j < cs.length);
            decoded[count++] = new String(cs).intern();
            offset += chunkLength;
            if (offset < length) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // The second block restarts at offset -1 with its own length and key, and lastPart
            // ends the loop after it.
            data = "TtY6\030\011BgiHd\034\006xcGs\032]\015DqEs\013L\021cn\015u\014]\006dqEs\013L\"CiH6\020]Tz!DeYG^c!Oy\014GU7uB6\015AT7rNs\027L";
            length = data.length();
            chunkLength = '\f';
            offset = -1;
            key = 119;
            lastPart = true;
        }
        strings = decoded;
    }

    /**
     * All three constructors only pass their arguments to the matching Tool constructor.
     */
    public SectionTool(List<Item> items, int itemCount) {
        super(items, itemCount);
    }

    public SectionTool(JToolBar toolbar, int itemCount) {
        super(toolbar, itemCount);
    }

    public SectionTool(int itemCount, List<ButtonFactory> factories) {
        super(itemCount, factories);
    }

    /**
     * Field order matters: entry 0 must be the sphere and entry 1 the scene object, because
     * calculate reads them by those positions.
     */
    @Override
    public List<TypeBinding> describeFields() {
        return CollectionHelper.listOf(
                new TypeBinding[] {
                        new TypeBinding(SphereItem.class, new Messages(strings[4]), strings[5]),
                        new TypeBinding(SceneObject.class, new Messages(strings[0]), strings[3])});
    }

    @Override
    public Messages getTitle() {
        return new Messages(strings[2]);
    }

    @Override
    public String getKey() {
        return strings[1];
    }

    /**
     * When the itemCount field is 1, dt is cast to SceneObject and must be bound; otherwise
     * strings[6] is logged and the object is rejected.
     */
    @Override
    public boolean isValid(Object dt) {
        if (!super.isValid(dt)) {
            return false;
        }

        if (itemCount == 1 && !((SceneObject)dt).isBound()) {
            Log.logger.error(strings[6]);
            return false;
        }

        return true;
    }

    @Override
    public Object calculate() {
        // The casts assume the items were filled in the order describeFields declares, sphere
        // first and scene object second.
        SphereItem sphere = (SphereItem) items.get(0);
        SectionResult section = SectionResult.create(sphere, (SceneObject) items.get(1));
        if (section == null) {
            // An empty array stands in for "no section" rather than null.
            return new SectionResult[0];
        }

        // The section copies the sphere's appearance and line style before finish is called.
        section.setAppearance(sphere.getAppearance(), sphere.getLineStyle());
        section.finish();
        return section;
    }
}
