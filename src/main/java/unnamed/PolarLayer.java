package unnamed;

import static java.lang.Math.PI;
import static java.lang.Math.abs;

import geom.DoublePoint;
import java.util.List;

public final class PolarLayer extends SceneLayer
{
   private static final String[] STRINGS;
   
   static
   {
      // the strings are stored encoded, each one after its length
      final String packed = "\017 XQH%F=0\035QB%Z5/XL\035\010+X\037^fK2&\035V^%@37\035^\015b\\5'\035LN`@9";
      final String[] decoded = new String[2];
      int count = 0;
      int chunkLength = 18;
      int pos = -1;
      while (true)
      {
         pos++;
         decoded[count++] = decode (packed.substring (pos, pos + chunkLength));
         pos += chunkLength;
         if (pos >= packed.length())
            break;
         chunkLength = packed.charAt (pos);
      }
      STRINGS = decoded;
   }
   
   private GridScene sceneState;
   
   private Context3 grid;
   
   public PolarLayer(final Flags g)
   {
      super(g);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void reset()
   {
      sceneState = null;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setScene(final Scene3 scene)
   {
      if (scene instanceof GridScene)
      {
         sceneState = (GridScene) scene;
         grid = sceneState.getContext();
      } else throw new IllegalArgumentException(STRINGS[1]);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected boolean calculateOutwardView(final TileCoord coordinates, final DoublePoint centerPoint,
                                          final List<FadingSprite> close, final long time)
   {
      double colColumn;
      
      final int gridHeight = grid.getColumns();
      final int gridWidth = grid.getRows();
      
      // figure out which column the current point lies within. This logic makes the
      // appropriate determination whether the
      // point lies on the left side or the right side of the meridian. In doing so, it adjusts
      // the coordinates so that all columns
      // in the grid uniformly increase from left to right. The center column containing the
      // meridian is thus always the far right column.
      
      if (centerPoint.x <= PI)
      {
         colColumn = gridHeight * (1 - (PI - centerPoint.x) / (2 * PI));
      } else colColumn = gridHeight * (1 - (3 * PI - centerPoint.x) / (2 * PI));
      
      // figure out which row the current point lies within.
      final double colRow = (centerPoint.y + PI / 2) * gridWidth / PI;
      
      final int gridSize = grid.getRowBound();
      
      // determine the length and width of each tile in column and row units. This is done by
      // recognizing that the entire array of tiles is 360 degrees or 2 PI radians across
      // on both axes.
      final double increment = gridHeight / (2 * PI);
      final double tileRowLength = coordinates.width * increment;
      final double tileColumnLength = coordinates.height * increment;
      final double halfTileRowLength = tileRowLength * 0.5;

      final double tileZoom = coordinates.zoom;
      
      // below this zoom, tiles close to the prime meridian get a distance check.

      double nearPrimeMeridianMagicNumber;
      
      if (view.isFlipped())
         nearPrimeMeridianMagicNumber = PI / 2;
      else nearPrimeMeridianMagicNumber = 2.748893571891069;
      
      final double primeMeridianPadding = gridHeight * view.getOffset() / (2 * PI);
      
      // get the 2d thicket representing all tiles in the scene.
      final FadingSprite[][] textures = sceneState.getTiles();
      
      if (textures == null)
      {
         Logging.logger.error(STRINGS[0]);
         return (false);
      }
      
      for (int column = 0; column < gridHeight; column++)
      {
         if (!shouldContinue(time))
            return (false);
         final FadingSprite[] columnArray = textures[gridHeight - column - 1];
         
         // set to true if we are dealing with a tile that might need to show both sides of the cube scene.
         boolean nearPrimeMeridian = (tileZoom < nearPrimeMeridianMagicNumber && sceneState.hasSeam());
         double distanceFromMeridian = 1.0;
         if (nearPrimeMeridian)
         {
            // this is how far away the cell is from the far right edge column, which is the
            // prime meridian column.
            distanceFromMeridian = (colColumn - (column + 0.5 + primeMeridianPadding));
            if (distanceFromMeridian < 0)
               distanceFromMeridian += gridHeight;
            
            // check to see if it's less than the neighbor by going the other way
            if (distanceFromMeridian > (gridHeight / 2))
               distanceFromMeridian = (gridHeight - distanceFromMeridian);
            
            // just to be safe
            if (distanceFromMeridian < 0)
               distanceFromMeridian = -distanceFromMeridian;
            
            // before checking to see if we are near, subtract out the tile's half-length so it catches tiles
            // that "start" within the radius.
            distanceFromMeridian -= .5;
            if (distanceFromMeridian < 0.0)
               distanceFromMeridian = 0.0;
            
            // the column is near when it lies within half a tile of the meridian.
            nearPrimeMeridian = (distanceFromMeridian < halfTileRowLength) ? true : false;
         }
         
         // every tile of a column that is not near gets hidden.
         if (!nearPrimeMeridian)
         {
            for (FadingSprite tile : columnArray)
            {
               if (tile != null)
               {
                  tile.setSortDepth(Double.MAX_VALUE);
                  tile.setVisibility(Visibility.HIDDEN);
               }
               
            }
            continue ;
         }
         for (int row = gridWidth - gridSize; row < gridSize; row++)
         {
            FadingSprite tile = columnArray[row];
            if (tile == null)
               continue;
            
            final double rowDistanceFromEdge = colRow - (row + 0.5);
            
            final double absRowDistanceFromEdge = abs(rowDistanceFromEdge) - 0.5;
            
            boolean isCloseEnough = (nearPrimeMeridian && absRowDistanceFromEdge < tileColumnLength);
            if (isCloseEnough)
            {
               // the squared distance is used as the sort depth.
               final double distanceSquared =
                                     distanceFromMeridian * distanceFromMeridian +
                                     absRowDistanceFromEdge * absRowDistanceFromEdge;
               
               tile.setSortDepth(distanceSquared);
               close.add(tile);
            }
            else
            {
               tile.setVisibility(Visibility.HIDDEN);
               tile.setSortDepth(Double.MAX_VALUE);
            }
         }
      }
      return (true);
   } // end calculateOutwardView(coords)


   @Override
   protected boolean isReady()
   {
      return (sceneState != null && grid != null);
   }

   @Override
   protected Scene3 getScene()
   {
      return (sceneState);
   }

   @Override
   protected GridBase getGrid() { return (grid); }
   
   private static String decode(final String chunk)
   {
      final char[] chars = chunk.toCharArray();
      int index = 0;
      do
      {
         final int key;
         switch (index % 7)
         {
            case 0:
               key = 4;
               break;
            case 1:
               key = 27;
               break;
            case 2:
               key = 101;
               break;
            case 3:
               key = 103;
               break;
            case 4:
               key = 117;
               break;
            case 5:
               key = 93;
               break;
            default:
               key = 118;
               break;
         }
         chars[index] = (char) (chars[index] ^ (88 ^ key));
         index++;
      } while (index < chars.length);
      return (new String (chars).intern());
   }
}
