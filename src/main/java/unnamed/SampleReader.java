package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * Reads the samples of an E57 compressed vector: its binary section's data packets, each holding a
 * buffer of every field's values (the buffers of a field make one stream), decoded by the field's
 * {@link XmlNumericField}; sample by sample or a batch at a time. The file stays open until
 * {@link #close}.
 */
class SampleReader implements Closeable {

	private static final int SECTION_HEADER = 32;
	private static final int DATA_PACKET = 1;

	private final File file;
	private final RandomAccessFile raf;
	private final Dataset dataset;
	private final FileInfo info;
	private final Deque<LazyValues>[] values;
	private final LazyValues[] last;
	private long packet;
	private final long sectionEnd;
	/** The samples read so far. */
	long count;

	@SuppressWarnings("unchecked")
	SampleReader(File file, Dataset dataset, long xmlLength) throws IOException {
		this.file = file;
		this.dataset = dataset;
		this.info = DocumentLoader.loadInfo(file);
		this.values = new Deque[dataset.fields.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = new ArrayDeque<>();
		this.last = new LazyValues[values.length];
		this.raf = new RandomAccessFile(file, "r");
		try {
			byte[] header = new byte[SECTION_HEADER];
			DocumentLoader.readLogical(raf, info, dataset.fileOffset, header);
			ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
			long sectionLength = b.getLong(8);
			this.packet = b.getLong(16);
			this.sectionEnd = DocumentLoader.advance(info, dataset.fileOffset, sectionLength);
		} catch (IOException | RuntimeException e) {
			raf.close();
			throw e;
		}
	}

	@Override
	public void close() throws IOException {
		raf.close();
	}

	boolean hasMore() {
		return count < dataset.sampleCount;
	}

	ValueRow read() throws IOException {
		ValueRow row = new ValueRow(dataset);
		for (int i = 0; i < values.length; i++)
			row.values[i] = next(i);
		count++;
		return row;
	}

	/** At most the count of samples, in a table ({@link ValueTable#cursor} tells how many). */
	ValueTable readBatch(int size) throws IOException {
		ValueTable table = new ValueTable(dataset, size);
		while (table.cursor < size && hasMore()) {
			for (int i = 0; i < values.length; i++)
				table.values[i][table.cursor] = next(i).doubleValue();
			table.cursor++;
			count++;
		}
		return table;
	}

	private Number next(int field) throws IOException {
		while (values[field].isEmpty() || !values[field].peek().hasNext()) {
			if (!values[field].isEmpty())
				values[field].poll();
			else if (!readPacket())
				throw new IOException("E57 data ended before sample " + count + " of " + file);
		}
		return values[field].peek().next();
	}

	// reads the next data packet (other packets are skipped); false at the section's end
	private boolean readPacket() throws IOException {
		while (packet < sectionEnd) {
			byte[] head = new byte[6];
			DocumentLoader.readLogical(raf, info, packet, head);
			ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
			int type = h.get(0) & 0xFF;
			int length = (h.getShort(2) & 0xFFFF) + 1;
			// the packet's first bytes are the head already read; only the rest is read
			byte[] data = Arrays.copyOf(head, length);
			if (length > head.length)
				DocumentLoader.readLogical(raf, info, DocumentLoader.advance(info, packet, head.length), data,
						head.length);
			packet = DocumentLoader.advance(info, packet, length);
			if (type != DATA_PACKET)
				continue;
			ByteBuffer p = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
			int streams = p.getShort(4) & 0xFFFF;
			int offset = 6 + 2 * streams;
			for (int i = 0; i < streams && i < values.length; i++) {
				int size = p.getShort(6 + 2 * i) & 0xFFFF;
				ByteBuffer buffer = ByteBuffer.wrap(data, offset, size).slice().order(ByteOrder.LITTLE_ENDIAN);
				offset += size;
				LazyValues reader = dataset.fields.get(i).createReader(buffer, last[i]);
				if (reader != null) {
					values[i].add(reader);
					last[i] = reader;
				}
			}
			return true;
		}
		return false;
	}
}
