/*
 * Base class for scene sprites whose opacity is held in a shader parameter. The constructor binds
 * that parameter on the sprite's appearance and sets it to 0. Subclasses call startFade when they
 * enter a shown state. With fades enabled, startFade records the start time and passes the sprite
 * to the parent's addFading; updateFade then sets opacity from the elapsed time until it reports
 * that no fade is running. Sprites sort by sortDepth, which PolarLayer sets to a squared distance
 * for close tiles and to Double.MAX_VALUE for hidden ones.
 */
package unnamed;

import Registry2.NotNull;

import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple2i;

public abstract class FadingSprite implements Comparable<FadingSprite>
{
   
   /**
    * Sorts by ascending sortDepth, so nearer sprites come first and sprites parked at
    * Double.MAX_VALUE come last.
    */
   @Override
   public final int compareTo(final FadingSprite other)
   { return (Double.compare (sortDepth, other.sortDepth)); }
   
   @Override
   public boolean equals(final Object obj)
   { return (this == obj); }
   
   @Override
   public int hashCode()
   { return (super.hashCode()); }

   
   protected final Scene3 parent;
   public final TransformGroup transformGroup;
   
   protected Shader shader;
   protected final ShaderAppearance appearance;
   
   protected final ShaderParameter opacityAnimator;
   
   protected boolean dirty;
   
   protected double sortDepth;
   @NotNull
   protected Visibility visibility = Visibility.HIDDEN;
   
   /**
    * fading is true only between startFade and the updateFade call that reaches full opacity.
    * startTime stays -1 until the first startFade, and is set to 0 when fades are disabled or when
    * TexturedTile unbinds its texture.
    */
   protected boolean fading = false;
   protected long startTime = -1;
   private static final String OPACITY_PROPERTY;
   
   static
   {
      // the name is stored encoded
      final char[] chars = "e#Olq{B".toCharArray();
      int index = 0;
      do
      {
         final int key;
         switch (index % 7)
         {
            case 0:
               key = 22;
               break;
            case 1:
               key = 79;
               break;
            case 2:
               key = 50;
               break;
            case 3:
               key = 19;
               break;
            case 4:
               key = 4;
               break;
            case 5:
               key = 19;
               break;
            default:
               key = 39;
               break;
         }
         // Each char is XORed with 28 ^ key, where key cycles through seven values by index; for
         // example, index 8 takes key 79 because 8 % 7 is 1.
         chars[index] = (char) (chars[index] ^ (28 ^ key));
         index++;
      } while (index < chars.length);
      OPACITY_PROPERTY = new String (chars).intern();
   }
   
   protected static final float FADE_DURATION_MS = 800;
   protected boolean animating = false;
   
   /**
    * @param shader
    * @param parent
    */
   protected FadingSprite(final String shader, final Scene3 parent)
   {
      super();
      
      this.parent = parent;
      this.shader = Shader.forName (shader);
      // parent is dereferenced here, so it must be non-null. The opacity parameter can only be
      // bound once this appearance exists, and it starts at 0 so a new sprite is invisible.
      appearance = this.shader.createAppearance (parent.shaderContext);
      transformGroup = new TransformGroup();
      opacityAnimator = this.shader.bindParameter (appearance, OPACITY_PROPERTY, Float.class);
      opacityAnimator.set (Float.valueOf (0.0f));
   }
   
   public final void setSortDepth(double sortDepth)
   { this.sortDepth = sortDepth; }

   public abstract void setShaderParams(float param00, float param01, float param02,
                                        float param03, float param04);
   
   /**
    * Updates the geometry; does nothing by default.
    * 
    * @param top
    * @param left
    * @param bottom
    * @param right
    * @param cell
    * @param r
    */
   public void updateGeometry(final Float top, final Float left, final Float bottom,
                              final Float right, final Tuple2i cell, final Float r)
   {}
   
   public abstract void setVisibility(@NotNull Visibility visibility);
   
   abstract public void markDirty();
   
   /**
    * Should be called when the sprite takes on a shown state.
    */
   protected void startFade()
   {
      // With fades disabled, the sprite jumps straight to full opacity and this call does not pass
      // it to addFading.
      if (Scene3.fadeInEnabled)
      {
         startTime = System.currentTimeMillis();
         fading = true;
         opacityAnimator.set (Float.valueOf (0));
         parent.addFading (this);
      } else
      {
         startTime = 0;
         this.opacityAnimator.set (Float.valueOf (1));
      }
   }
   
   /**
    * update the fade state
    * 
    * @param time
    * @return true once no fade is running any more
    */
   boolean updateFade(final long time)
   {
      // A sprite that is not fading, or whose animating flag is off (TexturedTile clears it when
      // unbinding), counts as finished and its opacity is left alone.
      if (!fading || !animating)
         return (true);
      
      // For example, 1000 ms after startTime frac is 1.25, so opacity is clamped to 1 and fading
      // is cleared; a time earlier than startTime gives a negative frac, which is clamped to 0.
      float frac = (time - startTime) / FADE_DURATION_MS;
      this.opacityAnimator.set (Float.valueOf (CollectionUtils.clamp (frac, 0F, 1F)));
      
      if (frac < 1)
      {
         return (false);
         
      }
      fading = false;
      return (true);
   }


   /** Sets the texture up for the sprite before it is drawn: {@link #configureTexture}. */
   protected void applyTexture(Texture tex)
   { configureTexture (tex); }

   /**
    * @param tex
    */
   protected void configureTexture(Texture tex)
   {
      // the parameters are only set up while the texture is not yet live.
      if (tex.isLive())
         return;
      
      tex.setBoundaryModeS (4);
      tex.setBoundaryModeT (4);
      tex.setMagFilter (10);
      tex.setMinFilter (3);
   }

   
}
