/*
 * Renders rows of strings as a tab-separated text table framed by separator lines, and parses such
 * text back into a TableData holding the header list, a header-to-column map and the rows.
 * printTable sizes each column by display width, where characters above 0xFF count as two, and
 * pads cells with String.format. extractTableDataFromPrintTable reverses the layout by dropping
 * separator lines and splitting on tabs. rebuildTableDataWithNewHeader can then remap the parsed
 * rows to another column order, and updateTableDataWithIncrementModel merges fresh rows into
 * existing ones keyed on one column. All methods are static and keep no state between calls.
 */
package com.hp.uca.expert.vp.util.string.extend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Util for print table.
 * 
 */
public class TablePrinter
{
    /**
     * Get String length in console, characters above 0xFF count as 2, other
     * characters count as 1
     * @param srcStr source String
     * @return return the String's length
     */
    public static int getStringLen(String srcStr)
    {
        int return_value = 0;
        if (srcStr != null)
        {
            char[] theChars = srcStr.toCharArray();
            for (int i = 0; i < theChars.length; i++)
            {
                // Counts UTF-16 units, so "aé" gives 2 and a CJK ideograph adds 2. A character
                // outside the Basic Multilingual Plane is stored as two surrogates and adds 4.
                return_value += (theChars[i] <= 255) ? 1 : 2;
            }
            return return_value;
        }
        else
        {
            return return_value;
        }
    }

    /**
     * 
     * @param header
     *            the table header
     * @param data
     *            the table data
     * @param alignLeft
     *            each cell's data alignment
     *            <p>
     *            true : align left False : align right
     *            </p>
     * @param lineSeparator
     *            table line separator
     * @return table content
     */
    public static String printTable(int columnNum, String[] header, List<String[]> data,
            boolean alignLeft,
            String lineSeparator)
    {
        // Gives the same output as the six-argument form with a row border of "=".
        return printTable(columnNum, header, data, alignLeft, lineSeparator, "=");
    }

    /**
     * 
     * @param header
     *            the table header
     * @param data
     *            the table data
     * @param alignLeft
     *            each cell's data alignment
     *            <p>
     *            true : align left False : align right
     *            </p>
     * @param lineSeparator
     *            table line separator
     * @param rowBorder
     *            row border string
     * @return table content
     */
    public static String printTable(int columnNum, String[] header, List<String[]> data,
            boolean alignLeft,
            String lineSeparator, String rowBorder)
    {
        // alignStr becomes the '-' flag of %s, so true left-justifies cells and false
        // right-justifies them.
        String alignStr = "";
        if (alignLeft)
        {
            alignStr = "-";
        }
        if (rowBorder == null || rowBorder.isEmpty())
        {
            rowBorder = "=";
        }
        // Calculate the every column's max length.
        int[] colMaxLength = new int[columnNum];
        Object[] headerData = null;
        // Header cells beyond header.length become empty strings, and header entries past
        // columnNum are ignored. With a null or empty header no header line is printed, though the
        // separator lines still are.
        if (header != null && header.length > 0)
        {
            headerData = new String[columnNum];
            for (int i = 0; i < columnNum; i++)
            {
                headerData[i] = "";
                colMaxLength[i] = 0;
                if (header.length > i)
                {
                    String s = header[i];
                    if (s != null)
                    {
                        int len = getStringLen(s);
                        headerData[i] = s;
                        colMaxLength[i] = len;
                    }
                }
            }
        }

        // Each row is normalized to columnNum cells in the same way, and its lengths widen
        // colMaxLength. Rows are kept so they can be formatted once all widths are known.
        List<Object[]> lineDatas = new ArrayList<Object[]>();
        if (data != null && !data.isEmpty())
        {
            for (String[] ss : data)
            {
                Object[] lineData = new Object[columnNum];

                for (int i = 0; i < columnNum; i++)
                {
                    lineData[i] = "";
                    if (ss != null && ss.length > i)
                    {
                        String s = ss[i];
                        if (s != null)
                        {
                            lineData[i] = s;
                            int len = getStringLen(s);
                            if (len > colMaxLength[i])
                            {
                                colMaxLength[i] = len;
                            }
                        }
                    }
                }
                lineDatas.add(lineData);
            }
        }
        String format = "";
        int separatorLineLen = 0;
        // Builds one "%-Ns\t" spec per column, or "%s\t" when the column's width is 0. The
        // separator length adds each width rounded up to the next tab stop of 8, or a full extra
        // stop when the width is already a multiple of 8. For example, widths 5, 8 and 0 give 8 +
        // 16 + 8 = 32. The pad width N counts chars, while the widths came from getStringLen.
        for (int n : colMaxLength)
        {
            int tmp = n % 8;
            if (tmp == 0)
            {
                tmp = n + 8;
            }
            else
            {
                tmp = (n / 8 + 1) * 8;
            }
            format += "%" + (n > 0 ? (alignStr + n) : "") + "s\t";
            separatorLineLen += tmp;
        }
        String headerStr = null;
        if (headerData != null && headerData.length > 0)
        {
            headerStr = String.format(format, headerData);
        }

        String separatorLine = null;
        StringBuilder separatorLineBuilder = new StringBuilder();
        // Repeats rowBorder and cuts the final copy to fit: border "-=" with length 5 gives
        // "-=-=-".
        while (separatorLineBuilder.length() < separatorLineLen)
        {
            int remainLen = (separatorLineLen - separatorLineBuilder.length());
            if (remainLen >= rowBorder.length())
            {
                separatorLineBuilder.append(rowBorder);
            }
            else
            {
                separatorLineBuilder.append(rowBorder.substring(0, remainLen));
            }
        }
        separatorLine = separatorLineBuilder.toString();

        // Output order is separator, header, separator, one line per row, then a closing
        // separator, joined by lineSeparator with none at the end. Each formatted line ends in a
        // tab. Without a header, an empty line stands where the header would be.
        StringBuilder builder = new StringBuilder();

        if (separatorLine != null)
        {
            builder.append(separatorLine).append(lineSeparator);
        }

        if (headerStr != null)
        {
            builder.append(headerStr);
        }

        if (separatorLine != null)
        {
            builder.append(lineSeparator).append(separatorLine);
        }

        if (lineDatas != null && !lineDatas.isEmpty())
        {
            for (Object[] lineData : lineDatas)
            {
                String lineStr = String.format(format, lineData);
                builder.append(lineSeparator).append(lineStr);
            }
        }

        if (separatorLine != null)
        {
            builder.append(lineSeparator).append(separatorLine);
        }

        return builder.toString();
    }

    /**
     * Mutable holder for parsed table text: header names in column order, a map from header name
     * to column index, and the row arrays. When extractTableDataFromPrintTable parses text without
     * a header line, the headers and the index map are null.
     */
    public static class TableData
    {
        private List<String> headers;

        /**
         * With duplicate header names, extractTableDataFromPrintTable leaves the later column's
         * index here.
         */
        private Map<String, Integer> headerIndexMap;

        private List<String[]> lines;

        public TableData(List<String> headers, Map<String, Integer> headerIndexMap,
                List<String[]> lines)
        {
            this.headers = headers;
            this.headerIndexMap = headerIndexMap;
            this.lines = lines;
        }

        public List<String> getHeaders()
        {
            return headers;
        }

        public void setHeaders(List<String> headers)
        {
            this.headers = headers;
        }

        public Map<String, Integer> getHeaderIndexMap()
        {
            return headerIndexMap;
        }

        public void setHeaderIndexMap(Map<String, Integer> headerIndexMap)
        {
            this.headerIndexMap = headerIndexMap;
        }

        public List<String[]> getLines()
        {
            return lines;
        }

        public void setLines(List<String[]> lines)
        {
            this.lines = lines;
        }

    }

    /**
     * Extract table data from table content that created by method 'printTable'
     * 
     * @param tableContent
     *            the table content
     * @param columnNum
     *            column number
     * @param isTablehaveHeader
     *            is table content have header line
     * @param separatorCharacter
     *            the regex pattern separator character
     * @return the extracted table data, or null if the content is empty
     */
    public static TableData extractTableDataFromPrintTable(String tableContent, int columnNum,
            boolean isTablehaveHeader, String separatorCharacter)
    {
        TableData tableData = null;
        // Returns null for null or empty content.
        if (tableContent != null && !tableContent.isEmpty())
        {
            // separatorCharacter is placed inside a regex character class, so every character in
            // it counts as a separator. Runs of those just before a line break are removed along
            // with the break, and CR, LF or CRLF all split lines.
            String[] lines = tableContent
                    .split("[" + separatorCharacter + "]*[\r\n]+");
            if (lines != null && lines.length > 0)
            {
                List<String> headers = null;
                Map<String, Integer> headerIndexMap = null;
                List<String[]> data = new ArrayList<String[]>();
                if (isTablehaveHeader)
                {
                    headers = new ArrayList<String>();
                    headerIndexMap = new HashMap<String, Integer>();
                }
                tableData = new TableData(headers, headerIndexMap, data);
                int i = 0;
                for (String line : lines)
                {
                    // Blank lines, and lines made only of separator characters such as the "===="
                    // rules written by printTable, are skipped without advancing i. The header is
                    // therefore the first kept line.
                    if (line.trim().isEmpty()
                            || line.matches("^[" + separatorCharacter + "]+$"))
                    {
                        continue;
                    }
                    // String.split drops trailing empty strings, so the tab closing each printed
                    // line yields no extra cell. Empty cells in the middle survive and trim to "".
                    String[] columns = line.split("\t");
                    if (columns != null && columns.length > 0)
                    {
                        String[] lineData = null;
                        boolean isHeaderLine = false;
                        if (i == 0 && isTablehaveHeader)
                        {
                            isHeaderLine = true;
                        }
                        else
                        {
                            // Row arrays always have columnNum slots: missing cells stay null and
                            // cells past columnNum are dropped.
                            lineData = new String[columnNum];
                        }
                        for (int j = 0; j < columns.length; j++)
                        {
                            String column = columns[j];
                            if (column != null)
                            {
                                column = column.trim();
                                if (j < columnNum)
                                {
                                    if (isHeaderLine)
                                    {
                                        headers.add(column);
                                        headerIndexMap.put(column, j);
                                    }
                                    else
                                    {
                                        lineData[j] = column;
                                    }
                                }
                            }
                        }
                        if (!isHeaderLine)
                        {
                            data.add(lineData);
                        }
                    }
                    i++;
                }
            }
        }
        return tableData;
    }

    /**
     * return new table data by column mapping between old table data and new
     * header.
     * <p>
     * will redistribute data to new column index.
     * </p>
     * 
     * @param oldTableData
     *            old table data that will changed header
     * @param columnNum
     *            table column number
     * @param header
     *            new table header
     * @return new table data that contain new data
     */
    public static List<String[]> rebuildTableDataWithNewHeader(TableData oldTableData,
            int columnNum, String[] header)
    {
        // Returns null when the old data is null or has no rows. Null or empty rows are dropped
        // from the result.
        List<String[]> data = null;
        if (oldTableData != null && oldTableData.getLines() != null
                && !oldTableData.getLines().isEmpty())
        {
            Map<String, Integer> indexMap = oldTableData.getHeaderIndexMap();
            data = new ArrayList<String[]>();
            for (String[] lineData : oldTableData.getLines())
            {
                if (lineData != null && lineData.length > 0)
                {
                    String[] ld = new String[columnNum];
                    // With a new header, each target column i takes the old cell whose header name
                    // maps to it. A name missing from the index map, or mapping past the row's
                    // end, leaves null. A null name, or an old table with no index map, falls back
                    // to copying position i. For example, with old header [A,B,C], new header
                    // [C,A] and columnNum 2, row [a,b,c] becomes [c,a].
                    if (header != null && header.length > 0)
                    {
                        for (int i = 0; i < header.length && i < columnNum; i++)
                        {
                            String h = header[i];
                            if (h != null && indexMap != null && !indexMap.isEmpty())
                            {
                                Integer index = indexMap.get(h);
                                if (index != null && index > -1 && index < lineData.length)
                                {
                                    ld[i] = lineData[index];
                                }
                            }
                            else
                            {
                                if (i < lineData.length)
                                {
                                    ld[i] = lineData[i];
                                }
                            }
                        }
                    }
                    else
                    {
                        // Without a new header the row is copied by position, cut or padded with
                        // nulls to columnNum.
                        for (int i = 0; i < lineData.length && i < columnNum; i++)
                        {
                            ld[i] = lineData[i];
                        }
                    }
                    data.add(ld);
                }
            }
        }

        return data;
    }

    /**
     * return new table data by apply increment model. <br/>
     * if new data's primary column's value equal with old table data, will
     * update this row data. <br/>
     * else will append new row data to old table data.
     * 
     * 
     * @param primaryKey
     *            primary key name should be exist in header
     * @param columnNum
     *            table column number
     * @param header
     *            table header used to locate the primary key column
     * @param oldTableData
     *            old table data
     * @param newData
     *            new table data
     * @return new table data that contain new data
     */
    public static List<String[]> updateTableDataWithIncrementModel(String primaryKey,
            int columnNum, String[] header, List<String[]> oldTableData, List<String[]> newData)
    {
        // The key column is the first header entry equal to primaryKey. If none matches,
        // primaryIndex stays -1 and every new row is appended.
        int primaryIndex = -1;
        if (primaryKey != null && header != null && header.length > 0)
        {
            for (int i = 0; i < header.length; i++)
            {
                String h = header[i];
                if (h != null && h.equals(primaryKey))
                {
                    primaryIndex = i;
                    break;
                }
            }
        }
        List<String[]> ends = new ArrayList<String[]>();
        Map<String, String[]> oldLineMap = null;
        // Old rows are copied into fresh columnNum-wide arrays, so the caller's arrays are left
        // unchanged. The map points at those copies, and with duplicate key values it keeps the
        // last row.
        if (oldTableData != null && !oldTableData.isEmpty())
        {
            oldLineMap = new HashMap<String, String[]>();
            for (String[] oldLine : oldTableData)
            {
                String[] lineData = new String[columnNum];
                String primaryValue = null;
                if (primaryIndex > -1 && primaryIndex < oldLine.length)
                {
                    primaryValue = oldLine[primaryIndex];
                }
                for (int j = 0; j < columnNum; j++)
                {
                    if (j < oldLine.length)
                    {
                        lineData[j] = oldLine[j];
                    }
                }
                ends.add(lineData);
                if (primaryValue != null)
                {
                    oldLineMap.put(primaryValue, lineData);
                }

            }
        }
        if (newData != null && !newData.isEmpty())
        {
            for (String[] line : newData)
            {
                // Null or empty new rows are ignored.
                if (line != null && line.length > 0)
                {
                    // A new row whose key matches an old row overwrites that copy in place,
                    // keeping the row's position. Only indexes present in both arrays are written,
                    // so extra new cells are dropped and missing ones keep the old values. For
                    // example, with header [id,val], old [[1,x],[2,y]] and new [[2,z],[3,w]] give
                    // [[1,x],[2,z],[3,w]].
                    if (primaryIndex > -1 && primaryIndex < line.length)
                    {
                        String primaryValue = line[primaryIndex];
                        if (primaryValue != null && oldLineMap != null && !oldLineMap.isEmpty()
                                && oldLineMap.containsKey(primaryValue))
                        {
                            String[] oldLine = oldLineMap.get(primaryValue);
                            if (oldLine != null && oldLine.length > 0)
                            {
                                for (int j = 0; j < line.length; j++)
                                {
                                    if (j < oldLine.length)
                                    {
                                        oldLine[j] = line[j];
                                    }
                                }
                            }
                            continue;
                        }
                    }

                    // Unmatched rows, and rows without a key, are appended padded to columnNum.
                    // They are not added to the map, so two new rows with the same unknown key
                    // both appear.
                    String[] lineData = new String[columnNum];

                    for (int j = 0; j < columnNum; j++)
                    {
                        if (j < line.length)
                        {
                            lineData[j] = line[j];
                        }
                    }
                    ends.add(lineData);

                }
            }
        }

        return ends;
    }
}
