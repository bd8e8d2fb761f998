/*
 * Turns option-key maps into semicolon-separated text lines and strips bookkeeping keys from a
 * row. Saving a node list is handed to CsvFile, with the file path resolved under the module
 * directory. The write method calls toLine, which picks the cells with toColumns and joins them
 * with joinLine.
 */
package unnamed;

import Registry2.NotNull;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CsvExport
{
	private CsvExport()
	{
	}
	/**
	 * Writes exactly one line and neither flushes nor closes the writer, so the caller owns both.
	 */
	public static void write(BufferedWriter bw, Map<OptionKey, String> map, Map<OptionKey, String> basemap) throws IOException
	{
		String res = toLine(map,basemap);
		bw.write(res);
	}
	/**
	 * The column set and order come from iterating map's keys, but every cell value is read from
	 * basemap.
	 */
	public static String toLine(Map<OptionKey, String> map, Map<OptionKey, String> basemap)
	{
		return joinLine(toColumns(map.keySet(), basemap));
	}
	public static List<String> toColumns(Set<OptionKey> keys, Map<OptionKey, String> map)
	{
		List<String> colContent = new ArrayList<>();
		for (OptionKey n : keys)
		{
			String res = map.get(n);
			// A key missing from the map, or mapped to null, gives an empty cell, so there is
			// always one column per key.
			if (res == null) res = "";
			colContent.add(res);
		}
		return colContent;
	}
	public static String joinLine(Collection<String> list)
	{
		// For example [a, "", c] becomes "a;;c\n", and an empty collection gives just "\n".
		return String.join(";", list)+"\n";
	}
	public static boolean saveTo(Path moduleDir, String filename, List<? extends AbstractNode> content, @NotNull PanelView model)
	{
		Path filepath = moduleDir.resolve( filename);
		/*Do the operations*/
		return CsvFile.save(filepath, content, model);
	}
	/**
	 * Changes the given map in place; Map.remove skips any key the map does not hold.
	 */
	public static void removeInternalKeys(Map<OptionKey, String> csvRow)
	{
		/*Remove these keys from the row*/
		csvRow.remove(CsvKey.PATH_NAME);
		csvRow.remove(CsvKey.PATH_TYPE);
		csvRow.remove(CsvKey.PARENT);
		csvRow.remove(CsvKey.LOCALIZE);
		csvRow.remove(CsvKey.SHOWNAME);
		csvRow.remove(CsvKey.FOLLOW_LINK);
		csvRow.remove(CsvKey.REMOVE);
		csvRow.remove(LevelKey.LEVEL);
		csvRow.remove(FileInfoKey.INFILENAME);
		csvRow.remove(LockKey.LOCKED);
	}
}
