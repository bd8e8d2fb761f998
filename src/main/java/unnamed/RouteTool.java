/*
 * Collects clicked points, or per-click samples when the static cached flag is set, and fits a
 * sphere to them with SphereFitter. begin starts the path overlay and opens a fresh results list,
 * collectItem fills that list in cached mode, and teardown stops the overlay and drops the list.
 * calculate picks the sample source and hands it to computeRoute. computeRoute fits the sphere,
 * rejects oversized or cancelled fits, builds a filled labelled sphere, and can refit from samples
 * in a shell around it. It keeps the refit only if its splitter score is lower, then applies the
 * chosen sphere to the current session.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import javax.swing.JToolBar;

import geom.Vector32;

public class RouteTool extends Tool {

    /**
     * Static, so one value covers every instance; it selects the mode in describeFields,
     * collectItem and calculate, and the static initializer sets it to false.
     */
    static boolean cached;

    /**
     * Non-null only between begin and teardown; in cached mode collectItem appends to it and
     * calculate passes this same list, not a copy, to computeRoute.
     */
    List<Sample> results;

    /**
     * Started in begin and stopped in teardown; the no-argument constructor labels it with
     * strings[20], the other constructors with strings[17].
     */
    private PathOverlay tracker;

    /**
     * Turns on the refinement pass in computeRoute; only the three-argument constructor can set it
     * to false.
     */
    private boolean optimize = true;

    /**
     * Filled once by the static initializer; methods refer to entries only by index.
     */
    private static final String[] strings;

    // decodes the string table, read as length-prefixed chunks from two data blocks
    static  {
        // Each decoded chunk takes the next slot, so the two blocks together must yield no more
        // than 28 chunks or the store overflows the array.
        String[] decoded = new String[28];
        int count = 0;
        String data = "t'INB5w\0259ISD$%Z'\006NB5%F9N_X5\006f9N_X5\036a!C\032X5c\\'C^\012#u],T_\0126lA:\006XO$qP;\005F*IHO!f9N_X5%S R\032L\"jXiRROpu\\*M_NpuZ HNY\035a!OI\012 j\\'R\032]1v\025(JHO1aLiVSI;`Q\012F9N_X5(S R\012f9N_X5%S R\030a!C\032L9wF=\006IZ8`G,\006SYpnP9R\036a!C\032L9qA,B\032Y mP;C\032C#%A&I\032F1wR,\031s TI^puZ HN\012?k\025=N_\012#u],T_\020s RNC>b\025(\006IZ8`G,\032f,EUD4%E&OT^pj[iRROpvE!CHO\023v;C[^9kRiRROpvE!CHO\017f9N_X5%S R\032N?kP";
        int length = data.length();
        // The first chunk length is given here, and each later length is the char right after the
        // previous chunk; starting offset at -1 lets the increment at the top of the loop step
        // over that length char, so the first chunk begins at 0.
        char chunkLength = '\u001b';
        int offset = -1;
        int key = 117;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] cs = data.substring(offset, offset + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask repeats every 7 positions within a chunk, and each char is XORed with
                // key ^ mask; since XOR undoes itself, the same step both encodes and decodes.
                switch (j % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                cs[j] = (char) (cs[j] ^ (key ^ mask));
                j++;
            } while (j < cs.length);
            // Interning makes equal decoded strings share one instance.
            decoded[count++] = new String(cs).intern();
            offset += chunkLength;
            if (offset < length) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // Once the current block is used up, the loop either stops after the second block or
            // resets and continues with it.
            if (lastPart) {
                break;
            }
            // The second block has its own first chunk length and key, and lastPart makes the loop
            // end when this block runs out.
            data = "U\006the\030D3\016 o|\036Fa\012 hcVW{\012 lc\037Mg\034\032@\014one\030D3\033hy,\004Fu\006nyhVPc\007eni\021@\037hy~\023\003u\006t<|\031J}\033s\005`\014oni\024A\012fub\023G3\034pti\004F3\011oib\022\021@\037hy~\023\003u\006t<|\031J}\033s\033@\037hy~\023\003u\006thi\022\003g\000 hd\023\003c\000irx\005\015@\037hy~\023\003`\014oni\022\023C\000irxVL}OttiVPc\007eni-A\012fub\037MtOttiVPc\007eniVTz\033h<x\036F3\037oub\002P3\016rsy\030G3\006t*U\006the\030D3\033hy,\005S{\012ry,\002L3\033hy,\006Lz\001to,\027Q|\032nx,\037W\032U\000unx\036\003c\000irxVL}OttiVPc\007eni\031]\000 o|\036Fa\012 ze\002P3\033hy,\006Lz\001to";
            length = data.length();
            chunkLength = '\u001e';
            offset = -1;
            key = 83;
            lastPart = true;
        }
        strings = decoded;
        cached = false;
    }

    public RouteTool() {
        // init(false) runs only after tracker is assigned, in every constructor.
        tracker = new PathOverlay(this, strings[20]);
        init(false);
    }

    public RouteTool(List<Item> items, int itemCount) {
        super(items, itemCount);
        tracker = new PathOverlay(this, strings[17]);
        init(false);
    }

    public RouteTool(List<Item> items, int itemCount, boolean optimize) {
        super(items, itemCount);
        tracker = new PathOverlay(this, strings[17]);
        this.optimize = optimize;
        init(false);
    }

    public RouteTool(JToolBar toolbar, int itemCount) {
        super(toolbar, itemCount);
        tracker = new PathOverlay(this, strings[17]);
        init(false);
    }

    /**
     * Both modes declare only ClickEvent fields with a null third argument: two fields when cached
     * is set, four when it is not.
     */
    @Override
    public List<TypeBinding> describeFields() {
        return cached ? CollectionHelper.listOf(
                new TypeBinding[]{
                        new TypeBinding(ClickEvent.class, new Messages(strings[23]), null),
                        new TypeBinding(ClickEvent.class, new Messages(strings[0]), null)}) :
                CollectionHelper.listOf(
                        new TypeBinding[]{
                                new TypeBinding(ClickEvent.class, new Messages(strings[10]), null),
                                new TypeBinding(ClickEvent.class, new Messages(strings[12]), null),
                                new TypeBinding(ClickEvent.class, new Messages(strings[0]), null),
                                new TypeBinding(ClickEvent.class, new Messages(strings[26]), null)});
    }

    @Override
    public Messages getTitle() {
        return new Messages(strings[7]);
    }

    @Override
    public String getKey() {
        return strings[6];
    }

    @Override
    public boolean isValid(Object dt) {
        // Rejects a click whose point equals that of an item already held at indexes below
        // itemCount, logging strings[5]; for example, with points A, B and C held, a new click at
        // B returns false. dt must be a ClickEvent once super.isValid accepts it.
        String[] flags = Tool.sharedStrings();
        if (!super.isValid(dt)) {
            return false;
        }

        Vector32 dto = ((ClickEvent)dt).getPoint();

        // with flags set, the first item is compared before the count is checked
        for (int i = 0; i == 0 && flags != null || i < itemCount; i++) {
            if (getItem(i).getPoint().equals(dto)) {
                Log.logger.error(strings[5]);
                return false;
            }
        }

        return true;
    }

    /**
     * Adds no check of its own beyond the superclass result.
     */
    @Override
    protected boolean isValidItem(Registration i) {
        if (!super.isValidItem(i)) {
            return false;
        }

        return true;
    }

    @Override
    protected boolean canSeparate() {
        return true;
    }

    /**
     * super.begin runs first, then the overlay starts and a new results list replaces any samples
     * from an earlier run.
     */
    @Override
    public void begin(Object dt, Function<Object, HandlerResult> handler) {
        super.begin(dt, handler);
        tracker.start();
        results = new ArrayList();
    }

    /**
     * Undoes begin in reverse, so results is null again after teardown.
     */
    @Override
    protected void teardown() {
        super.teardown();
        tracker.stop();
        results = null;
    }

    /**
     * Adds the event as a Registration; any exception is logged and swallowed, and true is
     * returned either way.
     */
    @Override
    protected boolean handleItem(ClickEvent dt) {
        try {
            add((Registration) dt);
        } catch (Exception e) {
            Log.logger.error(Log.format(e));
        }

        return true;
    }

    /**
     * Returns false when cached is not set, so nothing is recorded. Otherwise it records the
     * event's sample only when at least one item is held, refreshes the target if there is one,
     * and returns true even when nothing was recorded.
     */
    @Override
    protected boolean collectItem(ClickEvent dt) {
        if (!cached) {
            return false;
        }

        if (getItemCount() > 0) {
            results.add(dt.getSample());
            if (dt.target != null) {
                dt.target.update();
            }
        }

        return true;
    }

    /**
     * In uncached mode each held item's point becomes a PointSample; in cached mode the collected
     * results list is used directly.
     */
    @Override
    public Object calculate() {
        String[] flags = Tool.sharedStrings();
        List<Sample> samples = new ArrayList<Sample>();
        if (!cached) {
            Log.logger.debug(strings[4]);
            // with flags set, the first item is read before the count is checked
            for (int i = 0; i == 0 && flags != null || i < getItemCount(); ) {
                Vector32 p = getItem(i).getPoint();
                samples.add(new PointSample(p));
                i++;
            }
        } else {
            samples = results;
        }

        return computeRoute(samples);
    }

    /**
     * progress may be null when no dialog is current; only setCancelable is guarded, and the
     * AppState helpers receive progress as it is. Each early return reports failure and closes
     * progress before returning null.
     */
    private SphereItem computeRoute(List<Sample> samples) {
        String[] flags = Tool.sharedStrings();
        AppState progress = DialogRegistry.getCurrent() != null ? DialogRegistry.getCurrent().getProgress() : null;

        AppState.setTitle(progress, Messages.format(strings[11], new Object[0]));
        if (progress != null) {
            progress.setCancelable(true);
        }
        Log.logger.debug(strings[15]);

        SphereFitter sf = new SphereFitter();
        // A false result from the fit ends the run. Cancellation is checked only after the fit and
        // after the refinement grouping.
        boolean ok = sf.fitFromPoints(samples);

        Log.logger.debug(strings[21]);

        if (!ok) {
            Log.logger.debug(strings[27]);
            report.reportFailure();
            AppState.close(progress);
            return null;
        }

        if (AppState.isCancelled(progress)) {
            report.reportFailure();
            AppState.close(progress);
            return null;
        }

        // The first three parameters are the center and the fourth is the radius, so any fit whose
        // radius exceeds config.maxRadius is rejected.
        double[] ds = sf.getParams();
        Vector32 cr = new Vector32(ds[0], ds[1], ds[2]);
        double radius = ds[3];
        if (radius > config.maxRadius) {
            Log.logger.debug(strings[9]);
            report.reportFailure();
            AppState.close(progress);
            return null;
        }

        AppSession ar = AppRegistry.getSession();
        if (ar == null) {
            report.reportFailure();
            AppState.close(progress);
            return null;
        }

        Frame2 s = ar.getFrame();
        // The fitted center is resolved against the session frame, and the first sphere is placed
        // at the resolved point.
        Vector32 local = Location.resolve(cr, s);

        Log.logger.debug(strings[13]);

        // Copies the environment's objects once; both split2 calls and the grouping use this same
        // list.
        List<Item2> variously = new ArrayList<Item2>(AppEnvironment.getObjects());

        SphereItem sphereItem = new SphereItem(null, s);
        sphereItem.setCenter(local, s, false);
        sphereItem.setSize(radius, false);
        sphereItem.setLabel(strings[1], false);
        sphereItem.setFilled(true, false);
        sphereItem.finish();

        // The splitter's text is stored on the sphere under strings[18], and sc1 is kept for the
        // later score comparison.
        Splitter sc1 = sphereItem.split2(variously, null, false, 0, null, 2);
        if (sc1 != null) {
            sphereItem.setProperty(strings[18], sc1.toString(), false);
        }

        Log.logger.debug(strings[22]);

        if (optimize) {
            Log.logger.debug(strings[24]);

            // Builds a shell around the first fit: outer radius 1.1r and inner 0.9r, so r = 10
            // gives 11 and 9. The outer sphere goes to Grouper as an include and the inner as an
            // EXCLUDE, and the loop below also drops any returned sample whose position lies
            // inside the inner sphere.
            SphereItem sphereItem1 = new SphereItem(null, s);
            sphereItem1.setCenter(local, s, false);
            sphereItem1.setSize(radius * 1.1, false);
            sphereItem1.finish();

            SphereItem sphereItem2 = new SphereItem(null, s);
            sphereItem2.setCenter(local, s, false);
            sphereItem2.setSize(radius * 0.9, false);
            sphereItem2.finish();

            List<SolidItem> list = new ArrayList<SolidItem>();
            list.add(new SolidItem(sphereItem1));

            List<SolidItem> list1 = new ArrayList<SolidItem>();
            list1.add(new SolidItem(sphereItem2, BooleanOperation.EXCLUDE));

            List<Sample> objs = Grouper.group(list, variously, list1, s, 2, false, 0, null, 0, CandidateFactory::new, null);
            List<Sample> samples1 = new ArrayList<Sample>();
            // with flags set, the first element is taken before hasNext is checked
            Iterator<Sample> iter = objs.iterator();
            boolean first = flags != null;
            while (first || iter.hasNext()) {
                first = false;
                Sample sample = iter.next();
                if (!sphereItem2.contains(sample.getPosition())) {
                    samples1.add(sample);
                }
            }

            if (AppState.isCancelled(progress)) {
                report.reportFailure();
                AppState.close(progress);
                return null;
            }

            Log.logger.debug(strings[25]);

            // The refit starts from the first fit's center and radius and uses only the shell
            // samples; a null model leaves the first sphere in place.
            Candidate model = SphereFitter.createModel(cr, radius, samples1, null);
            if (model != null) {
                Log.logger.debug(strings[19]);

                double[] ds1 = model.getParams();
                Vector32 cr1 = new Vector32(ds1[0], ds1[1], ds1[2]);
                double radius2 = ds1[3];
                SphereItem conf = new SphereItem(null, s);
                // The refit sphere keeps the first sphere's label and fill, and its splitter text
                // is stored under strings[3].
                conf.setCenter(cr1, s, false);
                conf.setSize(radius2, false);
                conf.setLabel(sphereItem.getLabel(), false);
                conf.setFilled(true, false);
                conf.finish();

                Log.logger.debug(strings[16]);

                Splitter sc2 = conf.split2(variously, null, false, 0, null, 2);
                if (sc2 != null) {
                    conf.setProperty(strings[3], sc2.toString(), false);
                }
                // The refit wins if the first sphere had no splitter, or if the refit has one with
                // a strictly lower score. With sc1 at 5 and sc2 at 3 it wins; with equal scores,
                // or with sc2 null while sc1 exists, the first sphere stays.
                boolean better = sc1 == null || sc2 != null && sc2.getScore() < sc1.getScore();
                if (better) {
                    Log.logger.debug(strings[2]);
                    sphereItem = conf;
                }

                if (!better || flags != null) {
                    Log.logger.debug(strings[8]);
                }
            }
        }

        Log.logger.debug(strings[14]);

        // The chosen sphere is applied to the session, and success is reported with twice its
        // measure(false) value before progress is closed.
        sphereItem.applyTo(ar, (String)null);
        report.reportSuccess(sphereItem.measure(false)*2);
        AppState.close(progress);

        return sphereItem;
    }

    /**
     * Returns null for a registration that is not a ClickEvent; an index outside the items list
     * throws.
     */
    public ClickEvent getItem(int i) {
        Registration r = items.get(i);
        return r instanceof ClickEvent ? (ClickEvent)r : null;
    }

    /**
     * Counts the items list itself, whereas isValid bounds its loop by the itemCount field.
     */
    public int getItemCount() {
        return items.size();
    }
}
