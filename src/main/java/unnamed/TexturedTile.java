/*
 * Draws one grid cell as a single textured quad that fades in when shown. Shader slot zero holds
 * the source's shared texture. Slot one switches between a default, a debug and the cell's own
 * tile texture as setVisibility changes. Each switch goes through loadTexture, which waits for the
 * loader's future and then calls applyTexture under the tile's lock; applyTexture ignores repeats,
 * fades in any non-default texture through startFade, and otherwise unbinds slot one at opacity 0.
 * The shader name, a message prefix and five uniform names are rebuilt at class load by unpack and
 * decode.
 */
package unnamed;

import Registry2.NotNull;

import java.util.Objects;

import geom.Vector3;
import geom.Vector32;
import app.image.ImageEvent;
import app.image.ImageListener;
import app.image.TextureNode;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Texture;
import org.jogamp.vecmath.Matrix4d;

public class TexturedTile extends FadingSprite implements ImageListener<Texture>
{
   private static final String[] STRINGS;
   
   static
   {
      // the strings are stored encoded in two blocks, each one after its length
      final String[] decoded = new String[7];
      // unpack returns the next free index, so the second block continues filling decoded from
      // where the first stopped; each block has its own seed and first-chunk length.
      int count = unpack ("\015K\003\031ISF\037Q\003\020\034\023", 13, 40, decoded, 0);
      unpack ("5K\017TSAl\036H\002\030L\\fW\015\004B\012\020@ZO\026X\012\031\025\033\015\004B\012\020@ZO\026X\012\031\025\031\014\003O\023\000PZz\023~\002\030@\015\004B\012\020@ZO\026X\012\031\025\030\015\004B\012\020@ZO\026X\012\031\025\034", 15, 33, decoded, count);
      STRINGS = decoded;
   }
   
   /**
    * Returns the tile's own array rather than a copy, so a caller's changes reach the tile.
    */
   public Vector32[] getCorners()
   { return (corners); }
   
   public Vector32 getCenter()
   { return (center); }
   
   @Override
   public boolean equals(Object obj)
   {
      return (super.equals (obj));
   }
   
   @Override
   public int hashCode()
   {
      return (super.hashCode());
   }


   private static final TextureNode defaultLoader = TextureNode.getDefault();
   
   private final TextureNode tileLoader;
   
   // the texture last bound (or unbound, for the default) in slot one
   private TextureNode boundLoader = defaultLoader;
   
   private final Vector32[] corners = new Vector32[4];
   private final Vector32 center;
   
   /**
    * Construct a new tile with the associated texture splined into the vertices of the quad
    * @param textureSource
    * @param colIndex
    * @param rowIndex
    */
   TexturedTile(@NotNull final TileSource textureSource, final int colIndex, final int rowIndex)
   {
      super (STRINGS[4], textureSource.scene);
      // corners is passed to createQuad before center is read from it as the midpoint of
      // corners[0] and corners[2], so these two steps must stay in this order.
      QuadArray quadArray = textureSource.createQuad (colIndex, rowIndex, corners);
      
      this.center = Segment.between (corners[0], corners[2]).midpoint();
      
      Shape3D shape = new Shape3D (quadArray);
      // Slot zero is bound once here, after this tile registers as a listener on the shared
      // texture; only slot one changes later.
      shader.setTexture (appearance, SLOT_ZERO, textureSource.getTexture().addListener (this));
      tileLoader = textureSource.getTileTexture (colIndex, rowIndex);
      opacityAnimator.set (0F);
      
      PolygonAttributes pa = new PolygonAttributes();
      pa.setCullFace (PolygonAttributes.CULL_NONE);
      appearance.setPolygonAttributes (pa);
      shape.setAppearance (appearance);
      transformGroup.addChild (shape);
      // boundLoader already equals defaultLoader, so once this future completes, applyTexture
      // returns early, leaving slot one unbound and opacity at 0 until setVisibility picks another
      // loader.
      loadTexture (defaultLoader);
   }
   
   @Override
   public final void setVisibility(@NotNull final Visibility visibility)
   {
      
      final TextureNode newImgLoader;
      
      switch (visibility)
      {
         case DEBUG:
            newImgLoader = GridScene.debugTexture;
            break;
         
         case HIDDEN:
            newImgLoader = defaultLoader;
            break ;

         case SHOWN:
            newImgLoader = tileLoader;
            break ;
         
         default:
            throw new IllegalArgumentException(STRINGS[1] + visibility);
      } // end switch
         
      
      loadTexture(newImgLoader);
   } // end setVisibility(visibility)

   private synchronized void loadTexture(@NotNull TextureNode newImgLoader)
   {
      // The texture is applied only when the loader's future completes, and because applyTexture
      // is synchronized, completions for different loaders are applied one at a time.
      newImgLoader.addListener (this).getFuture()
         .thenAccept (texture -> this.applyTexture (newImgLoader, texture));
   }

   /**
    * @param newImgLoader
    * @param texture
    */
   private synchronized void applyTexture(TextureNode newImgLoader, Texture texture)
   {
      Objects.requireNonNull(newImgLoader);
      Objects.requireNonNull(texture);

      // texture is only checked for null; slot one is bound to the loader itself. Asking for the
      // already bound loader returns before any change, so repeated SHOWN calls do not restart a
      // running fade.
      final boolean nowAnimating = (newImgLoader != defaultLoader);
      if (newImgLoader == boundLoader)
      {
         return;
      }
      boundLoader = newImgLoader;
      // updateFade reads this flag; when it is false, as for the default loader, updateFade
      // reports the fade done at once.
      animating = nowAnimating;
      if (animating)
      {
         // bind the new texture and fade it in.
         shader.setTexture (appearance, SLOT_ONE, newImgLoader);
         startFade();
      } else
      {
         // Hiding unbinds slot one and drops opacity to 0 at once, with no fade-out.
         shader.setTexture (appearance, SLOT_ONE, null);
         startTime = 0;
         this.opacityAnimator.set (0F);
      }
   } // end applyTexture(newImgLoader, texture)
   
   @Override
   public synchronized void markDirty()
   { dirty = true; }
   
   @Override
   public void setShaderParams(final float param00, final float param01,
                               final float param02, final float param03,
                               final float param04)
   {
      // Each of the five parameters goes to its own uniform, named by STRINGS entries 5, 3, 0, 2
      // and 6 in that order.
      shader.setUniform (appearance, STRINGS[5], param00, false);
      shader.setUniform (appearance, STRINGS[3], param01, false);
      shader.setUniform (appearance, STRINGS[0], param02, false);
      shader.setUniform (appearance, STRINGS[2], param03, false);
      shader.setUniform (appearance, STRINGS[6], param04, false);
   }
   
   @Override
   public boolean accepts(final ImageEvent<? extends Texture> evt)
   { return (transformGroup.isLive()); }
   
   private static int unpack(final String packed, final int firstLength, final int seed,
                             final String[] out, int count)
   {
      // Every chunk after the first is preceded by one char holding its length. pos starts at -1
      // so the first increment lands on 0, and each later increment steps over a length char. The
      // loop returns once a chunk ends at or past the end of packed.
      int chunkLength = firstLength;
      int pos = -1;
      while (true)
      {
         pos++;
         out[count++] = decode (packed.substring (pos, pos + chunkLength), seed);
         pos += chunkLength;
         if (pos >= packed.length())
            return (count);
         chunkLength = packed.charAt (pos);
      }
   }
   
   private static String decode(final String chunk, final int seed)
   {
      final char[] chars = chunk.toCharArray();
      int index = 0;
      do
      {
         final int key;
         switch (index % 7)
         {
            case 0:
               key = 86;
               break;
            case 1:
               key = 11;
               break;
            case 2:
               key = 74;
               break;
            case 3:
               key = 85;
               break;
            case 4:
               key = 4;
               break;
            case 5:
               key = 9;
               break;
            default:
               key = 62;
               break;
         }
         // Each char is XORed with seed ^ key, where key cycles through seven values by index; for
         // example, index 9 takes key 74 because 9 % 7 is 2.
         chars[index] = (char) (chars[index] ^ (seed ^ key));
         index++;
      } while (index < chars.length);
      return (new String (chars).intern());
   }
   
   static final Matrix4d ROTATION = Euler.rotate (Euler.identity(),
                                                  new Vector3 (0.0, Math.PI / 2.0, 0.0));

   private static final int SLOT_ZERO = 0;

   private static final int SLOT_ONE = 1;
   
   static final int PARAM_INDEX_0 = 0;
   static final int PARAM_INDEX_1 = 1;
   static final int PARAM_INDEX_2 = 2;
   static final int PARAM_INDEX_3 = 3;
   static final int PARAM_INDEX_4 = 4;
   static final int PARAM_INDEX_5 = 5;
}
