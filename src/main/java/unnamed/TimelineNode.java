package unnamed;

import c.F;

import Registry2.Annotation;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TimelineNode extends TreeEntry implements Comparable<TimelineNode> {

    private static final String[] STRINGS;

    static {
        String[] decoded = new String[64];
        int count = decodeStrings("Z1Y;\01150Yj\016\016^\022<\012\0070_l\015\014!\0256G\004Z|I;\020\0027\004H/M\007\037*R%**D\013>\013+<_l\015\014DZ1Y;\00646Fj\024\007\01546Fj\024\007^\0111A`\001\026\004/=Mj\011Z1Y;$\020\021\013s", '\u0004', 79, decoded, 0);
        decodeStrings("_G7\024px\020\177Jy5R0zbW/XWW9vC\013TL<\035|k9'L$F\005O\\7\033t\003oBe\006HK:\035|k\006_K:\035kz\011'F\"\025s!?y\020\012>]lX:l?y\\h\020OG;\035?pe}]3\014%#ai\020\005HZ7\012k\004;Z9X*HK \035m~o;L9\026zl#}A#\026{3#oF3XyvqhZv\027qz#r]v\015lzg\006zM\"\021pq\003oBb\003oBc\013HF9\017?rloG9\026\003oBc\014=@4\013o$%uL%\010$\006vO\"\012vg\015K\\9\032sznh\024j\032m!\016'L$F[jqzZ?\027q%#\0327\0167\036kzq;G\"\013?l`~@3Xzqgh\0167\014?\004uA2\035\014=@4\013o$%uL%\010$\003oBd\003oBc\014=@4\013o$%uL%\010$\006]G:\014zm\015KA%\021kvlu\024j\032m!\0357\0164\035ypq~\016?\014l?pxK8\035?lwz\\\"\013?~w;\022OF3XkmbxEv\035q{p;O\"X\020\177Jy5R0zbW/XWW9vC\016HK:\035|kf\177\016\"\012~|h\003oBd\020\177Jy5R0zbW/XWW9vC\003^@2\014]A:\024php!\0224\012!\005O\\7\033t\004'L$F\004uA2\035\007vO\"\012vg#\012XA8\034vkjt@%\016OG;\035svm~\016\"\012~|h\005\177K4\015x\003oBb\024OF3XkmbxEv\013k~qo]v\031k?\004'L$F\004R@0\027\011ZJ2XkmbxE\011HM$\027ss#oA\020]A:\024phf\177\0164\001%#ai\020\006vO\"\012vg\004HF9\017", '\u0006', 50, decoded, count);
        STRINGS = decoded;
    }

    // Decodes a run of length-prefixed strings; the first length is passed in.
    private static int decodeStrings(String data, int firstLength, int key, String[] out, int count) {
        int length = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = data.substring(offset, offset + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            out[count++] = new String(chars).intern();
            offset += length;
            if (offset >= data.length()) {
                return count;
            }
            length = data.charAt(offset);
            offset++;
        }
    }

    public Item3 getNode() {
        return node;
    }
    public void setNode(Item3 acc) {
        this.node=acc;
    }

    /** The model part the node shows; null when its item is none. */
    public Attachment getPart() {
        return FormHelper.castTarget(getNode());
    }
    @Annotation
    public String getNodeName() {
        return node!=null?node.getName():"";
    }
    public long getStartTime() {
        return startTime;
    }
    public long getEndTime() {
        return endTime;
    }

    @Annotation
    public String getTypeName() {
        return selected?STRINGS[43]:STRINGS[48];
    }

    public Category getMotion() {
        return motion;
    }

    public void setMotion(Category category) {
        this.motion = category;
    }

    @Annotation
    public String getMotionName() {
        return motion!=null?motion.getName():"";
    }

    public int getLayer() {
        return layer;
    }

    public void setChildren(ArrayList<TimelineNode> v) {
        this.children = v;
    }
    public ArrayList<TimelineNode> getChildren() {
        return children;
    }

    public void setParent(TimelineNode o) {
        if (this.parent!=null && this.parent.getChildren()!=null) {
            this.parent.getChildren().remove(this);
        }
        parent = o;
    }
    public TimelineNode getParent() {
        return parent;
    }

    public void setParentCopy(TimelineNode copy) {
        this.parentCopy = copy;
    }
    public TimelineNode getParentCopy() {
        return parentCopy;
    }

    public void setRelativeTransform(c.r o) {
        relativeTransform = o;
    }
    public c.r getRelativeTransform() {
        return relativeTransform;
    }

    public void setBaseTransform(c.r o) {
        baseTransform = o;
    }
    public c.r getBaseTransform() {
        return baseTransform;
    }

    public void setLocalTransform(c.r transform) {
        this.localTransform = transform;
    }
    public c.r getLocalTransform() {
        return localTransform;
    }

    public Reservation getActiveKey() {
        return activeKey;
    }
    public void setActiveKey(Reservation o) {
        this.activeKey = o;
    }

    public ArrayList<Reservation> getKeys() {
        return keys;
    }
    public Reservation findKeyByName(String key) {
        Iterator<Reservation> it=keys.iterator();
        while(it.hasNext()) {
            Reservation reservation=(Reservation)it.next();
            if (reservation.getName().equals(key))
                return reservation;
        }
        return null;
    }
    public void removeKey(Reservation o) {
        if (keys.contains(o)) {
            this.keys.remove(o);
            renumberKeys();
        }
    }

    private void renumberKeys() {
        int c=0;
        for(Iterator<Reservation> it=keys.iterator();it.hasNext();) {
            Reservation reservation=it.next();
            String name=c+"";
            reservation.setName(name);
            c++;
        }
    }
    public ArrayList<Entry2> getConditions() {
        return conditions;
    }
    public ArrayList<TimelineEvent> getEvents() {
        return events;
    }

    @Annotation
    public String getSubtitle() { return ""; }
    @Override
    public Calendar getEndCalendar() {
        long dur=motion!=null?motion.getDuration():0;
        long startTime=startCalendar!=null?startCalendar.getTimeInMillis():0;
        this.endCalendar.setTimeInMillis(startTime+dur);
        return this.endCalendar;
    }

    public long getTimeOffset() {
        return timeOffset;
    }
    public void setTimeOffset(long time) {
        this.timeOffset=time;
        recalculateTiming();
    }
    public void adjustTimeOffset(long time) {
        this.timeOffset+=time;
        recalculateTiming();
    }
    public String formatTime() {
        return FormHelper.formatDuration(timeOffset);
    }
    public void setOffsetMatrix(geom.Matrix42 matrix42) {
        this.offsetMatrix=matrix42;
        recomputeWorldMatrix();
    }
    public void recomputeWorldMatrix() {
        c.s matrix42 = new c.s(project.getBaseMatrix());
        matrix42.mul(offsetMatrix);
        worldMatrix=matrix42;
    }

    public static c.s buildViewMatrix(F right, F up, F forward, c.x pos) {
        c.s matrix2 = new c.s();
        matrix2.setIdentity();
        matrix2.m00=right.x;
        matrix2.m01=right.y;
        matrix2.m02=right.z;
        matrix2.m10=up.x;
        matrix2.m11=up.y;
        matrix2.m12=up.z;
        matrix2.m20=forward.x;
        matrix2.m21=forward.y;
        matrix2.m22=forward.z;
        // Translation from the dot products of the position with each axis.
        F loc = new F(pos.x, pos.y, pos.z);
        matrix2.m03=-loc.dot(right);
        matrix2.m13=-loc.dot(up);
        matrix2.m23=-loc.dot(forward);
        return matrix2;
    }
    public DateRange getSceneContext() {
        return project!=null?project.getDateRange():null;
    }
    private boolean sampling = false;
    private List<c.s> samples = null;
    public static final long SAMPLE_PERIOD = 10;
    public TimelineNode(TreeEntry owner, Project3 sv) {
        super(owner,sv);
        this.updatedFlags[0]=false;
        c.s matrix2 = new c.s();
        matrix2.setIdentity();
        setOffsetMatrix(matrix2);
    }
    public void setSelected(boolean sel) {
        this.selected=sel;
    }
    public boolean isSelected() {
        return selected;
    }

    public PropertyBag getState() {
        return state;
    }
    public void setState(PropertyBag o) {
        this.state=o;
    }
    c.s restTransform=new c.s();

    public void updateState() {
        PropertyBag e=null;
        if (restTransform==null)
            return;

        if (getNode() instanceof Attachment || (Object) getNode() instanceof Flags) {
            e=new PropertyBag();
            e.put(STRINGS[62],restTransform);
            this.state=e;
            return;
        }
        e = getNode().getState();
        if (e!=null) {
            Set entries=e.entrySet();
            if (entries.size()>1) {
                System.err.println(STRINGS[22]);
            }
            if (entries.size()>0) {
                for(Iterator it=entries.iterator();it.hasNext();) {
                    Map.Entry entry=(Map.Entry)it.next();
                    PropertyBag value=(PropertyBag)entry.getValue();
                    if (value!=null) {
                        value.put(STRINGS[29],restTransform);
                    }
                    break;
                }
            }
        }
        this.state=e;
    }

    public PropertyBag getPose() {
        return pose;
    }

    public void setPose(PropertyBag o) {
        this.pose=o;
    }
    public c.s getPoseMatrix() {
        return poseMatrix;
    }
    public void setPoseMatrix(c.s o) {
        this.poseMatrix=o;
    }

    public void setInfo(Entry3 o) {
        info=o;
    }
    public Entry3 getInfo() {
        return info;
    }
    @Annotation
    public String getInfoText() {
        return info!=null?info.getText():"";
    }

    public void setPosition(c.w v) {
        position=v;
        setTranslation(position);
    }
    public c.w getPosition() {
        return position;
    }

    public void setTranslation(c.w position) {
        this.translation = position;
    }
    public c.w getTranslation() {
        return translation;
    }
    public c.s buildTranslationMatrix() {
        c.s m=new c.s();
        m.setIdentity();
        m.setTranslation(new F(translation));
        return m;
    }
    @Override
    @Annotation
    public String getPositionText() {
        return CoordinateConverter.format(translation.x,translation.y,translation.z).toString();
    }

    public void setModifiedTime(long time) {
        modifiedTime=time;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public ExtraRecords getExtras() {
        return extras;
    }
    public ArrayList<c.p> getGlobalMatrices() {
        return globalMatrices;
    }
    public ArrayList<c.x> getLocalOffsets() {
        return localOffsets;
    }

    public ArrayList<Long> getTimestamps() {
        return timestamps;
    }

    ArrayList<c.p> globalMatrices=new ArrayList<c.p>();
    ArrayList<c.x> localOffsets=new ArrayList<c.x>();
    ArrayList<c.x> worldOffsets=new ArrayList<c.x>();
    ArrayList<c.p> localMatrices=new ArrayList<c.p>();
    ArrayList<c.x> tempOffsets=new ArrayList<c.x>();
    ArrayList<c.x> deltaOffsets=new ArrayList<c.x>();
    ArrayList<Long> timestamps = new ArrayList<Long>();

    public void recalculateTiming() {
        if (getSceneContext() == null) {
            return;
        }
        if (motion == null) return; // a track without a motion keeps its time
        validateCache();
        clearSamples();
        Calendar startTime = getStart();
        if (targets.size()==0) {
            startTime.setTimeInMillis(getSceneContext().getStartDate().getTimeInMillis()+getTimeOffset());
        } else {
            startTime.setTimeInMillis(getReferenceStart().getTimeInMillis()+getTimeOffset());
        }
        Category cat=getMotion();
        getEndCalendar().setTimeInMillis(getReferenceStart().getTimeInMillis()+getTimeOffset()+cat.getDuration());

        getTempCalendar();
        setStart(getStart());
        setEnd(getEndCalendar());
        setTempCalendar(getTempCalendar());
    }
    @Override
    public boolean setRowY(int rowY2) {
        this.rowY=rowY2;
        return true;
    }
    public boolean checkRangeErrors() {
        boolean found=false;
        log.clear();
        // Check whether the entry lies outside the scene range.
        if (getSceneContext()!=null && project.getViewMode()==0) {
            boolean outsideA=false;
            boolean outsideB=false;
            if (startCalendar==null || getSceneContext()==null) {
                outsideA=false;
            } else {
                outsideA=(startCalendar.compareTo(getSceneContext().getStartDate())<0);
            }
            if (getEndCalendar()==null || getSceneContext()==null) {
                outsideB=false;
            } else {
                outsideB=(getEndCalendar().compareTo(getSceneContext().getEndDate())>0);
            }
            if (outsideA) {
                log.add(STRINGS[20],STRINGS[56]+DateFormatter.format(startCalendar.getTime(),STRINGS[11])+STRINGS[40]+DateFormatter.format(getSceneContext().getStartDate().getTime(),STRINGS[4]));
                found=true;
            }
            if (outsideB) {
                log.add(STRINGS[46],STRINGS[41]+DateFormatter.format(getEndCalendar().getTime(),STRINGS[4])+STRINGS[32]+DateFormatter.format(getSceneContext().getEndDate().getTime(),STRINGS[4]));
                found=true;
            }
        }
        return found;
    }

    @Override
    public boolean drawRow(boolean render, c.u origin, Graphics2D graphics, Calendar lastCal, RecurringRule interval, TreeSettings sel, int rangeStop) {
        boolean selected1=false;
        Color outlineColor=new Color(0,0,200);
        Color fillColor=new Color(0,0,200);
        Stroke iconOutlineStroke=null;
        Stroke textOutlineStroke=new BasicStroke(2.0f);
        Composite fillComposite=null;
        Composite textFillComposite=null;
        AffineTransform tf=new AffineTransform();tf.setToIdentity();
        Metrics metrics=getMetrics();
        int rangeStart=metrics.rowHeight;
        int rangeStop0=metrics.topOffset;
        Color textOutlineColor2=new Color(255,255,255);
        Color textOutlineColor=new Color(0,0,0);
        Color iconColor;
        // Determine the color of the text.
        if (flagged) {
            iconColor=new Color(200,100,0);
        } else if (hasErrors()) {
            iconColor=new Color(255,0,0);
        } else {
            iconColor=new Color(0,0,0);
        }
        int iconSpace=30;
        if (sel.selectedAccount==this) {
            if (hovered) {
                textOutlineColor2=new Color(200,200,200);
            } else {
                textOutlineColor2=new Color(200,200,200);
            }
        }
        if (IconFactory.drawBar(render, origin, graphics, new c.t(iconSpace,rowY), rangeStop0-iconSpace, rangeStart, BarStyle.FILLED, textOutlineColor2, fillColor, iconOutlineStroke, textOutlineStroke, fillComposite, textFillComposite)) {
            selected1=true;
            sel.selectedPeriod=this;
            if (sel.zoomLevel==500 && sel.scale==1) {
                sel.selectedAccount=this;
            }
        }
        int offsetX=0;
        if (render) {
            String iconId="";
            int iconSize=metrics.iconSize;
            String label2=STRINGS[13];
            int textInset=0;
            if (getSceneContext()==null) {
                iconId="";
            } else {
                if (selected) {
                    iconId=STRINGS[2];
                } else {
                    iconId=STRINGS[23];
                }
                if (((Folder)project).isOpen()) {
                    offsetX=30;
                }
            }

            BufferedImage icon2=null;
            if (iconId!=null) {
                icon2=ConfigStore.getCachedImage(iconId);
            }
            if (icon2!=null) {
                graphics.drawImage(icon2,offsetX+textInset,(int)(rowY+0.5*rangeStart-0.5*iconSize),iconSize,iconSize,null);
            }
            String text=name+"";
            Font f=new Font(STRINGS[10],Font.PLAIN,14);
            float wid=IconFactory.measureText(graphics,text,f);
            IconFactory.drawText(graphics,text,new c.t(offsetX+textInset+iconSpace,rowY+0.5*rangeStart+0.5*wid),f,false,iconColor,iconColor,2.0f,0.5f,tf);
        }
        return selected1;
    }
    @Override
    public boolean drawEntry(boolean render, c.u origin, Graphics2D graphics, Calendar rightCal, RecurringRule interval, TreeSettings sel, int rangeStop) {
        if (getSceneContext()==null) return false;
        boolean selected1=false;
        if (drawBarSegment(render,origin,graphics,sel, rightCal, interval, rangeStop-getMetrics().topOffset)) {
            selected1=true;
            sel.selectedPeriod=this;
            if (sel.zoomLevel==500 && sel.scale==1) {
                sel.selectedAccount=this;
            }
        }
        return selected1;
    }
    public boolean drawBarSegment(boolean renderEnabled, c.u p, Graphics2D graphics, TreeSettings sel, Calendar firstCal, RecurringRule interval, int rangeStop) {
        // Draw the entry.
        boolean foundSelectedObject=false;
        boolean selected1=sel.selectedPeriod==this;
        boolean isAccount=false;
        if (sel.selectedAccount==this) {isAccount=true;}
        Metrics v=getMetrics();
        int rangeStart=v.rowHeight;
        int rangeStop0=v.topOffset;
        Color outlineColor=new Color(0,0,200);
        Stroke iconOutlineStroke=null;
        BasicStroke fillStroke;
        BasicStroke outlineStroke;
        if (selected1) {
            fillStroke=new BasicStroke(4);
            outlineStroke=new BasicStroke(8);
        } else if (isAccount) {
            fillStroke=new BasicStroke(2);
            outlineStroke=new BasicStroke(4);
        } else {
            fillStroke=new BasicStroke(1);
            outlineStroke=new BasicStroke(2);
        }
        Composite fillComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
        if (selected1 || isAccount) {fillComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);}
        Composite outlineComposite=null;
        Color fillColor0;
        Color outlineColor0;
        if (hovered) {
            fillColor0=selected1?new Color(0,0,255):new Color(0,0,200);
            outlineColor0=new Color(0, 0, 100);
        } else {
            if (selected1) fillColor0=new Color(120,120,120);
            else fillColor0=new Color(100,100,100);
            if (selected1) outlineColor0=new Color(60,60,60);
            else outlineColor0=new Color(50,50,50);
        }
        if (hasErrors()) {
            fillColor0=new Color(255,0,0);
            outlineColor=new Color(255,0,0);
        }
        int yOffset=10;
        int barHeight=rangeStart-2*yOffset;
        if (selected1 || isAccount) {
            barHeight=(int)(1.5*(rangeStart-2*yOffset));
        }
        int rowTop=(int)(this.rowY+0.5f*rangeStart-0.5*barHeight);
        double fieldStart=0;
        double fieldEnd=rangeStop;
        double dx0=TimeScale.toPixel(startCalendar, firstCal, interval.frequency, rangeStop);
        double dx1=TimeScale.toPixel(getEndCalendar(), firstCal, interval.frequency,rangeStop);
        double derivedStartX0=0;
        double derivedEndX0=0;
        if (getSceneContext()!=null) {
            derivedStartX0=TimeScale.toPixel(getSceneContext().getStartDate(),firstCal, interval.frequency, rangeStop);
            derivedEndX0=TimeScale.toPixel(getSceneContext().getEndDate(), firstCal, interval.frequency, rangeStop);
        }
        double barStart=Math.max(dx0,fieldStart);
        double barStop=Math.min(dx1,fieldEnd);
        // Show only the visible portion.
        if (barStop-barStart<0) return foundSelectedObject;
        double x=rangeStop0+dx0-fieldStart;
        double derivedBarWidth=rangeStop0+dx1-fieldStart-x;
        if (IconFactory.drawBar(renderEnabled, p, graphics, new c.t(x, rowTop),(int) (derivedBarWidth), barHeight, BarStyle.FILLED_AND_HEDGE, fillColor0, outlineColor, iconOutlineStroke, outlineStroke,fillComposite,outlineComposite)) {
            foundSelectedObject=true;
        }
        return foundSelectedObject;
    }
    public boolean drawRangeBar(boolean render,c.u p,Graphics2D graphics, TreeItem entry, TreeSettings sel, Calendar firstCal,RecurringRule interval, int fieldWidth, Calendar dispBegin, Calendar dispEnd) {
        if (getSceneContext()==null) return false;
        // Draw the entry.
        boolean foundSelectedObject=false;
        boolean selected1=false;
        if (sel.entries!=null) selected1=sel.entries.contains(entry);
        Color outlineColor=new Color(0,0,0);
        Stroke rowStroke=null;
        BasicStroke outlineStroke;
        if (selected1) outlineStroke=new BasicStroke(3);
        else outlineStroke=new BasicStroke(1);
        Composite rowComposite=null;
        Composite outlineComposite=null;
        Color rowColor=null;
        if (selected1) rowColor=new Color(250,150,0);
        else rowColor=new Color(200,100,0);

        int yOffset=10;
        int barHeight=getMetrics().rowHeight-2*yOffset;
        if (selected1) {
            barHeight=(int)(1.5*(getMetrics().rowHeight-2*yOffset));
        }
        int rowTop=(int)(this.rowY+0.5f*getMetrics().rowHeight-0.5*barHeight);
        double dx0=0;
        double derivedStartX0=fieldWidth-getMetrics().topOffset;
        double y=TimeScale.toPixel(dispEnd, firstCal, interval.frequency, fieldWidth-getMetrics().topOffset);
        double y0=TimeScale.toPixel(dispBegin, firstCal, interval.frequency, fieldWidth-getMetrics().topOffset);
        double leftBarStart=Math.max(dx0,y0)-dx0;
        double y1=Math.min(y,derivedStartX0)-dx0;
        double derivedBarEnd=y1-leftBarStart;
        if (derivedBarEnd<0) return foundSelectedObject;
        double drawX=getMetrics().topOffset+y0-dx0;
        double drawWidth=y-y0;
        if (IconFactory.drawBar(render, p, graphics, new c.t(drawX,rowTop), (int)(drawWidth), barHeight, BarStyle.FILLED_AND_HEDGE, rowColor, outlineColor, rowStroke, outlineStroke, rowComposite, outlineComposite)) {
            foundSelectedObject=true;
        }
        return foundSelectedObject;
    }
    @Override
    public boolean writeTo(DataOutputStream output) {
        if (!flagged) {
            return false;
        }
        try {
            output.writeBytes("");
        } catch (Exception e){
            Log.logger.debug(e.toString());
        }
        return true;
    }
    private boolean selected = false;
    public void updatePlayback(boolean lock) {
        if (node instanceof Attachment) {
            Attachment attachment = (Attachment) node;
            if (lock) {
                attachment.lockAttachment();
            } else {
                attachment.releaseAttachment();
            }
            return;
        }
        if (node instanceof AppSession) {
            Container2 cont=((AppSession)node).getContainer();
            if (lock) {
                cont.lock();
            } else {
                cont.unlock();
            }
        }
    }
    public void validateCache() {
        if (CollectionUtils.isEmpty(globalMatrices) && CollectionUtils.isEmpty(localOffsets)) {
            rebuildMatrices();
        }
    }
    public void writeNodeData(DataOutputStream output, String motionExtension, boolean relativePaths, ArrayList<Item3> assets, Path assetDir) {
        validateCache();
        try {
            super.writeHeader(output, motionExtension, relativePaths, assetDir);
            if (node!=null) output.writeUTF(node.getName());
            else output.writeUTF("");
            boolean enabled=motion!=null;
            output.writeBoolean(enabled);
            if (motion!=null) {
                motion.writeTo(output, motionExtension, relativePaths, assetDir);
            }
            output.writeLong(timeOffset);
            output.writeFloat(worldMatrix.m00);
            output.writeFloat(worldMatrix.m01);
            output.writeFloat(worldMatrix.m02);
            output.writeFloat(worldMatrix.m03);
            output.writeFloat(worldMatrix.m10);
            output.writeFloat(worldMatrix.m11);
            output.writeFloat(worldMatrix.m12);
            output.writeFloat(worldMatrix.m13);
            output.writeFloat(worldMatrix.m20);
            output.writeFloat(worldMatrix.m21);
            output.writeFloat(worldMatrix.m22);
            output.writeFloat(worldMatrix.m23);
            output.writeFloat(worldMatrix.m30);
            output.writeFloat(worldMatrix.m31);
            output.writeFloat(worldMatrix.m32);
            output.writeFloat(worldMatrix.m33);
            // Write the active key frames.
            int keyCount=(keys!=null)?keys.size():0;
            output.writeInt(keyCount);
            if (keys!=null && keys.size()>0) {
                for(Iterator<Reservation> it=keys.iterator();it.hasNext();) {
                    Reservation pt=(Reservation)it.next();
                    pt.writeKeyFrame(output, motionExtension, relativePaths, assetDir);
                }
            }
            extras.writeLegacyExtras(output, motionExtension, relativePaths, assetDir);

            geom.Matrix42 matrix42=FormHelper.resolveTarget(getState(), node);
            output.writeBoolean(matrix42!=null);
            if (matrix42!=null) {
                output.writeFloat(matrix42.m00);
                output.writeFloat(matrix42.m01);
                output.writeFloat(matrix42.m02);
                output.writeFloat(matrix42.m03);
                output.writeFloat(matrix42.m10);
                output.writeFloat(matrix42.m11);
                output.writeFloat(matrix42.m12);
                output.writeFloat(matrix42.m13);
                output.writeFloat(matrix42.m20);
                output.writeFloat(matrix42.m21);
                output.writeFloat(matrix42.m22);
                output.writeFloat(matrix42.m23);
            }
        } catch (Exception e){
            // Write errors are ignored.
        }
    }
    @Override
    public void writeNode(DataOutputStream output, String motionExtension, boolean relativePaths, Path assetDir) {
        validateCache();
        super.writeNode(output, motionExtension, relativePaths, assetDir);
        String ext=motionExtension!=null?motionExtension:STRINGS[36];
        ext=ext.trim().toLowerCase();
        try {
            int motionIndex=motion!=null?motion.getIndex():-1;
            output.writeInt(motionIndex);
            if (ext.equals(STRINGS[55]) || ext.equals(STRINGS[27])) {
                int ownerType=-1;
                if (node instanceof Attachment) {
                    ownerType=0;
                    output.writeInt(ownerType);
                } else if (node instanceof AppSession) {
                    ownerType=1;output.writeInt(ownerType);
                } else if ((Object) node instanceof Flags) {
                    ownerType=2;output.writeInt(ownerType);
                } else {
                    ownerType=-1;output.writeInt(ownerType);
                }
            }
            long objectGid=0;
            objectGid=node!=null?node.getId():0;
            output.writeLong(objectGid);
            output.writeLong(timeOffset);
            output.writeFloat(worldMatrix.m00);
            output.writeFloat(worldMatrix.m01);
            output.writeFloat(worldMatrix.m02);
            output.writeFloat(worldMatrix.m03);
            output.writeFloat(worldMatrix.m10);
            output.writeFloat(worldMatrix.m11);
            output.writeFloat(worldMatrix.m12);
            output.writeFloat(worldMatrix.m13);
            output.writeFloat(worldMatrix.m20);
            output.writeFloat(worldMatrix.m21);
            output.writeFloat(worldMatrix.m22);
            output.writeFloat(worldMatrix.m23);
            output.writeFloat(worldMatrix.m30);
            output.writeFloat(worldMatrix.m31);
            output.writeFloat(worldMatrix.m32);
            output.writeFloat(worldMatrix.m33);
            // Write the relative translation vector.
            output.writeDouble(translation.x);
            output.writeDouble(translation.y);
            output.writeDouble(translation.z);
            if (ext.equals(STRINGS[35]) || ext.equals(STRINGS[14]) || ext.equals(STRINGS[24])  || ext.equals(STRINGS[25])) {
                // Write the active key frames.
                int keyCount=(keys!=null)?keys.size():0;
                output.writeInt(keyCount);
                if (keys!=null && keys.size()>0) {
                    for(Iterator<Reservation> it=keys.iterator();it.hasNext();) {
                        Reservation pt=(Reservation)it.next();
                        pt.writeKey(output, motionExtension, relativePaths, assetDir);
                    }
                }
            }
            if (ext.equals(STRINGS[14]) || ext.equals(STRINGS[24]) || ext.equals(STRINGS[25])) {
                extras.writeExtras(output, motionExtension, relativePaths, assetDir);
            }
            if (ext.equals(STRINGS[24]) || ext.equals(STRINGS[25])) {
                geom.Matrix42 matrix42=FormHelper.resolveTarget(getState(), node);
                output.writeBoolean(matrix42!=null);
                if (matrix42!=null) {
                    output.writeFloat(matrix42.m00);
                    output.writeFloat(matrix42.m01);
                    output.writeFloat(matrix42.m02);
                    output.writeFloat(matrix42.m03);
                    output.writeFloat(matrix42.m10);
                    output.writeFloat(matrix42.m11);
                    output.writeFloat(matrix42.m12);
                    output.writeFloat(matrix42.m13);
                    output.writeFloat(matrix42.m20);
                    output.writeFloat(matrix42.m21);
                    output.writeFloat(matrix42.m22);
                    output.writeFloat(matrix42.m23);
                }
            }
        } catch (Exception e){
            // Write errors are ignored.
        }
    }
    @Override
    public void readNode(DataInputStream input, String ext) {
        super.readNode(input, ext);
        if (input==null) {
            return;
        }
            try {
                layer=input.readInt();
                if (ext.equals(STRINGS[24]) || ext.equals(STRINGS[25])) {
                    endTime=input.readInt();
                }
                startTime=input.readLong();
                timeOffset=input.readLong();
                worldMatrix.m00=input.readFloat();
                worldMatrix.m01=input.readFloat();
                worldMatrix.m02=input.readFloat();
                worldMatrix.m03=input.readFloat();
                worldMatrix.m10=input.readFloat();
                worldMatrix.m11=input.readFloat();
                worldMatrix.m12=input.readFloat();
                worldMatrix.m13=input.readFloat();
                worldMatrix.m20=input.readFloat();
                worldMatrix.m21=input.readFloat();
                worldMatrix.m22=input.readFloat();
                worldMatrix.m23=input.readFloat();
                worldMatrix.m30=input.readFloat();
                worldMatrix.m31=input.readFloat();
                worldMatrix.m32=input.readFloat();
                worldMatrix.m33=input.readFloat();
                translation.x=input.readDouble();
                translation.y=input.readDouble();
                translation.z=input.readDouble();
                if (ext.equals(STRINGS[44]) || ext.equals(STRINGS[14]) || ext.equals(STRINGS[24]) || ext.equals(STRINGS[25]))  {
                    int keyCount=input.readInt();
                    for(int k=0;k<keyCount;k++) {
                        Reservation keyframe=new Reservation();
                        keyframe.readKey(input, ext);
                        keys.add(keyframe);
                    }
                }
                if (ext.equals(STRINGS[14]) || ext.equals(STRINGS[24]) || ext.equals(STRINGS[25])) {
                    extras.readExtras(input, ext);
                }
                if (ext.equals(STRINGS[24]) || ext.equals(STRINGS[25])) {
                    boolean b0=input.readBoolean();
                    if (b0) {
                        restTransform.m00=input.readFloat();
                        restTransform.m01=input.readFloat();
                        restTransform.m02=input.readFloat();
                        restTransform.m03=input.readFloat();
                        restTransform.m10=input.readFloat();
                        restTransform.m11=input.readFloat();
                        restTransform.m12=input.readFloat();
                        restTransform.m13=input.readFloat();
                        restTransform.m20=input.readFloat();
                        restTransform.m21=input.readFloat();
                        restTransform.m22=input.readFloat();
                        restTransform.m23=input.readFloat();
                        restTransform.m30=0;
                        restTransform.m31=0;
                        restTransform.m32=0;
                        restTransform.m33=1;
                    }
                }
            } catch (Exception e){
                // Read errors are ignored.
            }
    }

    @Override
    public String describe() {
        String entries=STRINGS[17]+name+STRINGS[3];
        entries+=STRINGS[49];
        if (getEndCalendar()!=null && startCalendar!=null) {
            entries+=STRINGS[9]+DateFormatter.format(startCalendar.getTime(), STRINGS[42])+STRINGS[21]+DateFormatter.format(getEndCalendar().getTime(),STRINGS[45])+STRINGS[0];
        }
        entries+=STRINGS[31]+getDurationText()+STRINGS[57];
        // Output all linked dependency names.
        if (sources!=null && sources.size()>0) {
            entries+=STRINGS[61];
            for(Iterator<?> it=getSources().iterator();it.hasNext();) {
                TreeEntry obj=(TreeEntry)it.next();
                entries+=STRINGS[28]+obj.name+STRINGS[57];
            }
        }
        if (targets!=null && targets.size()>0) {
            entries+=STRINGS[47];
            for(Iterator<?> it=getTargets().iterator();it.hasNext();) {
                TreeEntry obj=(TreeEntry)it.next();
                entries+=STRINGS[34]+obj.name+STRINGS[57];
            }
        }
        if (node!=null) {
            entries+=STRINGS[12];
            entries+=STRINGS[37]+node.getName()+STRINGS[57];
        }
        if (motion!=null) {
            entries+=STRINGS[5];
            entries+=STRINGS[37]+motion.getName()+STRINGS[57];
        }
        entries+=STRINGS[19];
        entries+=STRINGS[37]+FormHelper.formatDuration(timeOffset)+STRINGS[57];
        entries+=STRINGS[39];
        entries+=STRINGS[37]+translation.toString()+STRINGS[57];
        if (hasErrors()) {
            entries+=STRINGS[30];
            entries+=getFormatter().format(STRINGS[18], true);
        }
        return entries;
    }


    public void updateDataFrames() {
        state=node!=null?node.getState():null;
        poseMatrix=state!=null?node.computePose(translation):null;
    }
    @Override
    public String getTypeLabel() { return STRINGS[53]; }

    private c.r computeRelativeTransform(long time, boolean[] flag) {
        c.r m=null;
        if (time>=endCalendar.getTimeInMillis() && time<=project.getEndCalendar().getTimeInMillis()) {
            int segments=motion.getSegments().size();
            m=motion.interpolateAtSegment(segments-1, globalMatrices, localOffsets, buildTranslationMatrix(), 1);
        } else
        if (activeKey!=null && activeKey.isLinked()) {
            geom.Matrix42 m42=FormHelper.computeInterpolatedTransform(activeKey.getAnchorA(), activeKey.getAnchorB(), new F(0,0,1), new F(0,1,0), activeKey.getScale(), parent.getMotion().getFactor(), activeKey.isReversed());
            m=new c.r(m42);
        } else {
            m=motion.interpolate(getStart().getTimeInMillis(), time, timestamps, globalMatrices, localOffsets, buildTranslationMatrix(), flag);
        }
        return m;
    }
    private c.r computeParentTransform(long time, boolean[] flags) {
        if (parent==null) {
            return null;
        }

        c.r finalMatrix4=new c.r();
        finalMatrix4.setIdentity();
        c.r localMatrix=null;
        c.r absPose=null;
        if (parent!=null) {
            absPose=parent.computeWorldTransform(time, flags);
            if (absPose!=null) {
                localMatrix=new c.r(absPose);
                finalMatrix4.mul(new c.r(localMatrix));
            }
        }
        return finalMatrix4;
    }
    public c.r computeWorldTransform(long time, boolean[] dynFlag) {
        c.r finalMatrix4=new c.r();
        finalMatrix4.setIdentity();
        c.r localMatrix=null;
        c.r localAct=null;
        c.r demoMatrix4=null;
        geom.Matrix42 parentMatrix=null;
        geom.Matrix42 staticMatrix=null,fixedCorrectionMatrix=null,fixedQt=null;
        c.r srcMatrix=computeParentTransform(time, dynFlag);
        c.r baseMatrix=computeRelativeTransform(time, dynFlag);
        parentMatrix=parent!=null?FormHelper.resolveTarget(parent.getState(),parent.getNode()):null;

        staticMatrix=FormHelper.resolveTarget(getPose(), node);
        fixedQt=null;
        fixedCorrectionMatrix=null;
        if (activeKey!=null && activeKey.isFixed()) {
            fixedQt=activeKey.getFixedMatrix();
            fixedCorrectionMatrix=activeKey.getFixedOffset();
        }
        if (srcMatrix!=null) {
            localMatrix=new c.r(srcMatrix);
            c.r absParentMatrix=null;
            if (parentMatrix!=null) {
                absParentMatrix=new c.r(parentMatrix);
                absParentMatrix.invert();
            }
            // Reverse the parent's static matrix.
            if (absParentMatrix!=null) {
                localMatrix.mul(absParentMatrix);
            }
            if (activeKey!=null && activeKey.isLinked()) {
                localAct=new c.r();
                localAct.setIdentity();
                finalMatrix4.mul(new c.r(localMatrix));
            } else {
                finalMatrix4.mul(new c.r(localMatrix));
            }

            // Include the parent's static matrix.
            if (parentMatrix!=null) {
                localMatrix=new c.r(parentMatrix);
                finalMatrix4.mul(localMatrix);
            }
        }

        if (activeKey!=null && activeKey.isFixed()) {
            if (fixedQt!=null) finalMatrix4.mul(new c.r(fixedQt));
        }
        if (activeKey!=null && !activeKey.isFixed()) {
            if (parentMatrix!=null) {
                demoMatrix4=new c.r(parentMatrix);
                demoMatrix4.invert();
                finalMatrix4.mul(demoMatrix4);
            }
            if (relativeTransform!=null) {
                demoMatrix4=new c.r(relativeTransform);
                demoMatrix4.invert();
                finalMatrix4.mul(demoMatrix4);
            }
        }
        if (activeKey==null || !activeKey.isFixed()) {
            if (staticMatrix!=null) {
                demoMatrix4=new c.r(staticMatrix);
                finalMatrix4.mul(demoMatrix4);
            }
        }
        if (baseMatrix!=null) {
            demoMatrix4=new c.r();
            demoMatrix4.setIdentity();
            if (activeKey!=null && activeKey.isLinked()) {
                geom.Matrix42 srcQt2=FormHelper.computeInterpolatedTransform(activeKey.getAnchorA(), activeKey.getAnchorB(), new F(0,0,1), new F(0,1,0), activeKey.getScale(), parent.getMotion().getFactor(), activeKey.isReversed());
                if (baseTransform!=null && !activeKey.isReversed()) {
                    demoMatrix4.mul(baseTransform);
                }
                demoMatrix4.mul(new c.r(srcQt2));
            } else {
                demoMatrix4=new c.r(baseMatrix);
            }

            if (activeKey==null || (activeKey!=null && !activeKey.isReversed())) {
                if (localTransform!=null) {
                    localMatrix=new c.r(localTransform);
                    localMatrix.invert();
                    demoMatrix4.mul(localMatrix);
                }
            }
            if (activeKey!=null && activeKey.isFixed()) {
                if (fixedCorrectionMatrix!=null) demoMatrix4.mul(new c.r(fixedCorrectionMatrix));
            }

            finalMatrix4.mul(new c.r(demoMatrix4));
        }
        return finalMatrix4;
    }

    public void rebuildMatrices() {
        globalMatrices.clear();
        localOffsets.clear();
        localMatrices.clear();
        worldOffsets.clear();
        deltaOffsets.clear();
        timestamps.clear();
        c.p elem=new c.p();
        elem.setIdentity();
        globalMatrices.add(elem);
        localOffsets.add(new c.x());
        worldOffsets.add(new c.x());
        elem=new c.p();
        elem.setIdentity();
        localMatrices.add(elem);
        deltaOffsets.add(new c.x());
        long mills=0;
        timestamps.add(mills);
        if (motion == null) return; // a track without a motion stays at its first pose

        for(int i=1;i<=motion.getSegments().size();i++) {
            Entry segment=(Entry)motion.getSegments().get(i-1);
            c.p localMatrix=segment.getTransform(1);
            localMatrices.add(localMatrix);
            // The local to global matrix starts with the root and multiplies local movements to form a global frame.
            c.p globalCombined=new c.p(localMatrix);
            c.p perspectiveMatrix=globalMatrices.get(i-1);
            globalCombined.mul(perspectiveMatrix);
            globalMatrices.add(globalCombined);
            c.x prevOffset=this.localOffsets.get(i-1);
            c.s baseMatrix=buildTranslationMatrix();
            c.w globalComputed=Category.interpolateSegment(perspectiveMatrix, prevOffset, baseMatrix, segment, 1);
            worldOffsets.add(new c.x(globalComputed));
            // Accumulate the local offset.
            c.p elem2;
            c.w globalOffset2=new c.w();
            elem2=new c.p();
            elem2.setIdentity();
            for(int k=0;k<i;k++) {
                c.w delta=new c.w(worldOffsets.get(i-k));
                elem2.transform(delta);
                globalOffset2.add(delta);
                c.p dM=localMatrices.get(i-k);
                elem2.mul(dM);
            }
            localOffsets.add(new c.x(globalOffset2));
            mills+=segment.getDuration();
            timestamps.add(mills);
        }
    }
    public boolean updateSamples(long dateStamp) {
        if (samples!=null && sampling) {
            int size=samples.size();
            Folder folder=(Folder)getFolder();
            if (folder==null || folder.getStart()==null) {
                return false;
            }
            double pos=(dateStamp-folder.getStart().getTimeInMillis())/(double)SAMPLE_PERIOD;
            // Determine the location of two entries either side of the target date.
            int leftIndex=(int)pos;
            double fraction=(pos-leftIndex);
            int rightIndex=leftIndex+1;
            if (leftIndex<0) {
                leftIndex=0;
                rightIndex=0;
                fraction=0f;
            }
            if (leftIndex>=size) {
                leftIndex=size-1;
                rightIndex=size-1;
                fraction=0f;
            }
            if (rightIndex>=size) {
                rightIndex=size-1;
            }
            // Retrieve the samples.
            c.s qX=samples.get(leftIndex);
            c.s qY=samples.get(rightIndex);
            c.r playbackMatrix=new c.r(qX);
            c.s resultMatrix=node.computeTransform(playbackMatrix,pose,false,true,true,true);
            return true;
        }
        return false;
    }
    public boolean updateAt(long time, long timeOffset2, DataOutputStream output, boolean cache) {
        if (motion!=null && node!=null) {
            if (!cache && sampling) {
                return updateSamples(timeOffset2);
            } else {
                applyConditions(timeOffset2);
                c.s result2=null;
                c.r playbackMatrix=computeWorldTransform(timeOffset2, updatedFlags);
                c.s resultMatrix=null;
                if (activeKey!=null && activeKey.isFixed()) {
                    resultMatrix=node.computeTransform(playbackMatrix,pose,false,true,true,true);
                } else {
                    resultMatrix=node.computeTransform(playbackMatrix,pose,false,true,true,true);
                }
                result2=resultMatrix!=null?resultMatrix:node.getMatrix();

                if (output!=null) {
                    Euler.writeMatrix(result2, output, STRINGS[51],"");
                }
                if (cache) addSample(result2);
            }
            return true;
        } else {
            return false;
        }
    }
    private boolean checkConditions(long questValue) {
        boolean active=false;
        Iterator<Entry2> it=conditions.iterator();
        while(it.hasNext()) {
            Entry2 condition=(Entry2)it.next();
            active=condition.isActive(questValue);
            if (active) return !active;
        }
        return !active;
    }
    private void applyConditions(long questValue) {
        if (!(node instanceof Selectable)) {
            return;
        }
        boolean enable=checkConditions(questValue);

        if (lastEnabled==!enable) {
            ((Selectable)node).setHighlighted(enable,true);
            lastEnabled=enable;
        }
    }
    private boolean lastEnabled=true;
    public boolean attachToKey(long newStartTime, long questValue) {
        if (keys.size()==0) {
            if (parent!=null) {
                parent.getChildren().remove(this);
                parent=null;
                activeKey=null;
            }
            return false;
        }
        if (activeKey!=null && activeKey.covers(questValue)) {
            return true; // Nothing to do.
        }
        if (activeKey!=null) {
            localTransform=computeRelativeTransform(questValue, updatedFlags);
            pose=getNode().getState(); // Save the current state for later use.
        }
        for(Iterator<Reservation> it=keys.iterator();it.hasNext();) {
            Reservation pt=(Reservation)it.next();
            if (pt.covers(questValue)) {
                if (name.equals(STRINGS[54])) {
                    System.out.println("");
                }
                if (parent!=null) {
                    parent.getChildren().remove(this); // Remove the item from any preexisting parents.
                }
                activeKey=pt;
                parent=activeKey.timelineNode;
                parentCopy=parent;
                geom.Matrix42 m=FormHelper.resolveTarget(parent.getState(),parent.getNode());
                c.s m1=new c.s(m);
                m1.invert();
                this.relativeTransform=parent.computeWorldTransform(questValue, updatedFlags);
                // The relative transform in the coordinates of the parent.
                relativeTransform.mul(new c.r(m1));
                // The relative motion in the local space of this child entity.
                baseTransform=computeRelativeTransform(questValue, updatedFlags);
                parent.getChildren().add(this);
                return true;
            }
        }

        if (parent!=null) {
            // Remove the matrix.
            relativeTransform=null;
            baseTransform=null;
            // Record the local transform.
            this.localTransform=computeRelativeTransform(questValue, updatedFlags);
            pose=getNode().getState(); // Save the current state for later use.
        }
        parent=null;

        activeKey=null;
        return false;
    }
    public void clearSamples() {
        samples=null;
        sampling=false;
    }
    public void addSample(c.s matrix2) {
        if (samples==null) {
            samples=new ArrayList<c.s>();
        }
        samples.add(matrix2);
    }
    public void enableSampling() {
        sampling=true;
    }

    @Override
    public ArrayList<MenuEntry> getMenuItems(Object at) {
        MainFrame5 ki=getHost().getMainFrame();
        Project3 sv=ki.getController();
        if (Debug.MY4D_EXTENDED.isEnabled() && at instanceof ExtendedTable) {
            return buildExtendedActions();
        }
        ArrayList<MenuEntry> list=new ArrayList<MenuEntry>();
        String grp="";
        String mnuA=STRINGS[15];
        list.add(MenuItemFactory2.createItem(mnuA, grp, true, false, ()-> ki.getTree().select(ki, this)));
        mnuA=STRINGS[1];
        list.add(MenuItemFactory2.createItem(mnuA,grp,true,false,()-> TreeActions.scrollToNode(ki, (TreeEntry) this)));
        mnuA=STRINGS[7];
        list.add(MenuItemFactory2.createItem(mnuA,grp,true,false,()-> TreeActions.removeSelected(ki, this)));
        mnuA=STRINGS[26];
        list.add(MenuItemFactory2.createItem(mnuA,grp,true,false,()-> ItemActions.openObjectList(sv, motion)));
        mnuA=STRINGS[59];
        list.add(MenuItemFactory2.createItem(mnuA,grp,true,false,()-> TreeActions.addChild(ki, this)));
        mnuA=STRINGS[16];
        list.add(MenuItemFactory2.createItem(mnuA,grp,true,false,()-> TreeActions.confirmDelete(ki, this)));
        mnuA=STRINGS[58];
        list.add(MenuItemFactory2.createItem(mnuA,grp,true,false,()-> TreeActions.showInfoDialog(ki, this)));
        list.add(MenuItemFactory2.createItem("Parameters",grp,true,false,()-> TreeActions.showParameters(ki, this)));
        if (Debug.MY4D_EXTENDED.isEnabled() && (node instanceof Attachment || node instanceof AppSession)) {
            mnuA=STRINGS[52];
            list.add(MenuItemFactory2.createItem(mnuA,grp,true,false,()-> TreeActions.showEditor(ki, this)));
            mnuA=STRINGS[38];
            list.add(MenuItemFactory2.createItem(mnuA,grp,true,false,()-> TreeActions.showFilter(ki, this)));
        }
        return list;
    }

    private ArrayList<MenuEntry> buildExtendedActions() {
        ArrayList<MenuEntry> items=new ArrayList<MenuEntry>();
        MainFrame5 ki=getHost().getMainFrame();
        ExtendedTable table=ki.getExtendedTable();
        String label=STRINGS[63];
        PropertyBag properties=new PropertyBag();
        properties.put(STRINGS[50], this);
        String shortcut="";
        items.add(MenuItemFactory2.createItem(label, shortcut, true, false, () -> {
            table.handleAction(ki, this);
        }));
        label=STRINGS[60];
        properties=new PropertyBag();
        properties.put(STRINGS[33], this);
        shortcut="";
        items.add(MenuItemFactory2.createItem(label, shortcut, true, false, () -> {
            table.handleAlternate(ki, this);
        }));
        label=STRINGS[8];
        shortcut="";
        items.add(MenuItemFactory2.createItem(label, shortcut, true, false, () -> {
            TreeActions.showInfoDialog(ki, this);
        }));
        label=STRINGS[6];
        shortcut="";
        items.add(MenuItemFactory2.createItem(label, shortcut, true, false, () -> {
            TreeActions.confirmRemove(ki, this);
        }));
        return items;
    }
    @Override
    public int compareTo(TimelineNode  that) {
        if (startCalendar!=null && that.getStart()!=null) {
            return startCalendar.compareTo(that.getStart());
        }
        return 0;
    }
    private Item3 node;
    private long startTime=-1;
    private long endTime=-1;
    private Category motion=null;
    protected String label="";
    /** The track's name, as the track form shows and sets it. */
    public String getLabel() {
        return getName();
    }
    public void setLabel(String label) {
        this.label=label;
        setName(label);
    }
    private int layer = -1;
    private ArrayList<TimelineNode> children=new ArrayList<TimelineNode>();
    private TimelineNode parent=null;
    private TimelineNode parentCopy = null;
    public c.r relativeTransform=null;
    public c.r baseTransform=null;
    private c.r localTransform=null;
    private Reservation activeKey=null;
    private ArrayList<Reservation> keys=new ArrayList<Reservation>();
    private ArrayList<Entry2> conditions=new ArrayList<Entry2>();
    private ArrayList<TimelineEvent> events=new ArrayList<TimelineEvent>();
    private long timeOffset=0;


    private PropertyBag state;
    private PropertyBag pose;
    private c.s poseMatrix;
    private boolean[] updatedFlags=new boolean[1];

    private Entry3 info=new Entry3();
    private c.w position=new c.w();
    private c.w translation=new c.w();
    private long modifiedTime=0;
    private ExtraRecords extras=new ExtraRecords();
}
