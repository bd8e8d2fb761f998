package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The tiling of the panorama a view shows (the viewer window's "Tile the panorama"): its picture cut into tiles and
 * a thumbnail (PageTileRenderer), then its tiles loaded back through the tile requests (PageLoadTask), one band per
 * row of tiles, in degrees down from the zenith.
 */
public class TilingTask extends Task {

	private final Document2 document;
	private final Progress2 progress;
	private volatile List<Tile> tiles = List.of();
	private final AtomicLong loadedBytes = new AtomicLong();

	public TilingTask(Document2 document, Progress2 progress) {
		this.document = document;
		this.progress = progress;
	}

	/** Cuts and loads back; the tiles loaded, -1 when the picture could not be tiled. */
	@Override
	public Integer doInBackground() {
		if (!new PageTileRenderer(document, progress).render(this))
			return -1;
		PageLoadTask load = new PageLoadTask(document, new SizeLimiter(), null, new Semaphore(1),
				message -> progress.reportStatus(String.valueOf(message)), new AtomicInteger(3), loadedBytes,
				new ArrayList<>());
		try {
			load.execute();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return -1;
		}
		int rows = Math.max(1, document.getContext().getTileRows() / 2);
		List<PageDimensions> bands = new ArrayList<>();
		for (int row = 0; row < rows; row++)
			bands.add(new PageDimensions(180.0 * row / rows, 180.0 * (row + 1) / rows));
		tiles = load.buildTiles(bands);
		// a tile without pixels was not delivered (the tile server not reached)
		long missing = tiles.stream().filter(tile -> tile.getByteCount() == 0).count();
		if (missing > 0)
			progress.reportError(missing + " tiles of " + document.getName() + " could not be loaded from the tile server "
					+ Settings2.tileServerUrl);
		else
			progress.reportStatus(tiles.size() + " tiles of " + document.getName() + " loaded");
		return tiles.size() - (int) missing;
	}

	/** The tiles loaded back. */
	public List<Tile> getTiles() {
		return tiles;
	}

	/** The bytes the loaded tiles hold. */
	public long getLoadedBytes() {
		return loadedBytes.get();
	}
}
