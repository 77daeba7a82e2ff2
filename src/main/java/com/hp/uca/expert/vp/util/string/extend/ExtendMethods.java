/*
 * Builds strings from an event, its group and a problem-or-propagation object, steered by string
 * keys in a parameter map. Two methods render a date with SimpleDateFormat; buildTable renders a
 * text table of events. A missing or empty map value falls back to a default. buildTable fetches a
 * column configuration string through CalculateUtils and parses it into header/mapper pairs. It
 * then resolves one cell per event and mapper through CalculateUtils and hands headers and rows to
 * TablePrinter.printTable. Nothing is kept between calls apart from static constants and the
 * logger.
 */
package com.hp.uca.expert.vp.util.string.extend;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.GroupBase;
import com.hp.uca.expert.vp.common.core.CommonTopology;
import com.hp.uca.expert.vp.util.string.parameters.CalculateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static-only holder; the private constructor blocks instances.
 */
public class ExtendMethods {
    //Class-Attributes--------------------------------------
    private static Logger log = LoggerFactory.getLogger(ExtendMethods.class);

    /**
     * Matches one "header : mapper" entry that ends with ';' or ']', with an optional leading ';'.
     * Group 2 is the header and group 3 the mapper; neither may contain braces, brackets, ':' or
     * ';'. Spaces before the colon stay in group 2, because the greedy class takes them. For
     * "[Name:a.b;Sev:c]" the matches give ("Name","a.b") and ("Sev","c"). An entry with no ';' or
     * ']' after it is not matched.
     */
    private static final String TABLE_BUILD_PAR_REGEX = "(?s)(?i);? *(([^\\{\\}\\[\\]:;]+) *: *([^\\{\\}\\[\\]:;]*)) *(;|\\])";
    private static final Pattern TABLE_BUILD_PAR_PATTERN = Pattern.compile(TABLE_BUILD_PAR_REGEX);

    /**
     * Parameter-map keys read by the two time methods. The first holds a SimpleDateFormat pattern;
     * the second names another map key whose value is the Date or Event to format.
     */
    private static final String TIME_BUILD_PAR_KEY_TIME_FORMAT = "Time_Format";
    private static final String TIME_BUILD_PAR_KEY_TIME_SOURCE_KEY = "Time_Source_Key";

    /**
     * Default configuration tag name, plus the parameter-map keys buildTable reads for the tag
     * override, the column and row border strings, and the key of the event collection to
     * tabulate.
     */
    private static final String TABLE_BUILD_DEFAULT_COLUMN_CONFIG_TAG = "StringTableColumnConfiguration";
    private static final String TABLE_BUILD_PAR_KEY_COLUMN_CONFIG_TAG = "Table_Column_Config_Tag";
    private static final String TABLE_BUILD_PAR_KEY_COLUMN_BORDER = "Table_Column_Border";
    private static final String TABLE_BUILD_PAR_KEY_ROW_BORDER = "Table_Row_Border";
    private static final String TABLE_BUILD_PAR_KEY_SOURCE_KEY = "Table_Source_Key";

    //Constructor -------------------------------------------
    private ExtendMethods()
    {
        //Constructor not used
    }

    //Methods-----------------------------------------------
    public static String formatEventTime(Event event, GroupBase group, CommonTopology problemOrPropagation,
            Map<String, Object> attachParameter)
    {
        // Returns null when event is null. Otherwise formats the event's millisecond timestamp, in
        // the JVM default time zone, with the pattern from the map or with the default pattern.
        log.trace("formatEventTime(), Enter");
        String ret = null;
        if (event != null) {
            Date date = new Date(event.getTimeInMilliseconds());
            String format = "yyyy-MM-dd HH:mm:ss";

            // A key that is present but null or empty keeps the default. The map value must be a
            // String, since it is cast, and an invalid pattern makes the SimpleDateFormat
            // constructor throw IllegalArgumentException.
            if (attachParameter != null && attachParameter.containsKey(TIME_BUILD_PAR_KEY_TIME_FORMAT)) {
                String tmp = (String) attachParameter.get(TIME_BUILD_PAR_KEY_TIME_FORMAT);
                log.debug(
                        "formatEventTime(), get format parameter '" + TIME_BUILD_PAR_KEY_TIME_FORMAT
                                + "', value is: '{}'", tmp);
                if (tmp != null && !tmp.isEmpty()) {
                    format = tmp;
                }
            } else {
                log.debug("formatEventTime(), can't get format parameter '" + TIME_BUILD_PAR_KEY_TIME_FORMAT
                        + "', use default value : '{}'", format);
            }

            // A formatter is built per call, so no formatter instance is shared between callers.
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            ret = dateFormat.format(date);
        } else {
            log.debug("formatEventTime(), event can't be null value");
        }
        log.trace("formatEventTime(), Exit return: \n{}", ret);
        return ret;
    }

    public static String formatTime(Event event, GroupBase group, CommonTopology problemOrPropagation,
            Map<String, Object> attachParameter)
    {
        // Unlike formatEventTime this never returns null: it starts from the current time and
        // replaces it only when the source key resolves to a Date or an Event.
        log.trace("formatTime(), Enter");

        Date date = new Date();
        // Two-step lookup: Time_Source_Key holds the name of another map entry, and that entry
        // holds the time. For example, {Time_Source_Key="raised", raised=<Date>} formats that
        // Date. A value of any other type, or a missing entry, leaves the current time.
        if (attachParameter != null && attachParameter.containsKey(TIME_BUILD_PAR_KEY_TIME_SOURCE_KEY)) {
            String sourceKey = (String) attachParameter.get(TIME_BUILD_PAR_KEY_TIME_SOURCE_KEY);
            log.debug("formatTime(), get time source parameter key '" + TIME_BUILD_PAR_KEY_TIME_SOURCE_KEY
                    + "', value is: '{}'", sourceKey);

            if (sourceKey != null && !sourceKey.isEmpty()) {
                Object source = attachParameter.get(sourceKey);
                if (source != null && source instanceof Date) {
                    date = (Date) source;
                    log.debug("formatTime(), time source type is 'Date', value is : '{}'", date);
                } else if (source != null && source instanceof Event) {
                    Event e = (Event) source;
                    date = new Date(e.getTimeInMilliseconds());
                    log.debug("formatTime(), time source type is 'Event', get event time field value : '{}'", date);
                }
            }
        } else {
            log.debug("formatTime(), can't get time source parameter key '" + TIME_BUILD_PAR_KEY_TIME_SOURCE_KEY
                    + "', will use current time value");
        }

        String format = "yyyy-MM-dd HH:mm:ss";

        // Pattern selection works as in formatEventTime: a null or empty value keeps yyyy-MM-dd
        // HH:mm:ss.
        if (attachParameter != null && attachParameter.containsKey(TIME_BUILD_PAR_KEY_TIME_FORMAT)) {
            String tmp = (String) attachParameter.get(TIME_BUILD_PAR_KEY_TIME_FORMAT);
            log.debug("formatTime(), get format parameter '" + TIME_BUILD_PAR_KEY_TIME_FORMAT + "', value is: '{}'",
                    tmp);
            if (tmp != null && !tmp.isEmpty()) {
                format = tmp;
            }
        } else {
            log.debug("formatTime(), can't get format parameter '" + TIME_BUILD_PAR_KEY_TIME_FORMAT
                    + "', use default value : '{}'", format);
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        String ret = dateFormat.format(date);
        log.trace("formatTime(), Exit return: \n{}", ret);
        return ret;
    }

    public static String buildTable(Event event, GroupBase group, CommonTopology problemOrPropagation,
            Map<String, Object> attachParameter)
    {
        // Returns null unless at least one header/mapper pair is parsed from the column
        // configuration. Otherwise it returns a left-aligned table with one row per non-null event
        // in the data source.
        log.trace("buildTable(), Enter");
        String ret = null;
        String columnConfig = null;
        String tag = TABLE_BUILD_DEFAULT_COLUMN_CONFIG_TAG;
        if (attachParameter != null && attachParameter.containsKey(TABLE_BUILD_PAR_KEY_COLUMN_CONFIG_TAG)) {
            String tmp = (String) attachParameter.get(TABLE_BUILD_PAR_KEY_COLUMN_CONFIG_TAG);
            log.debug("buildTable(), get parameter '" + TABLE_BUILD_PAR_KEY_COLUMN_CONFIG_TAG + "', value is: '{}'",
                    tmp);
            if (tmp != null && !tmp.isEmpty()) {
                tag = tmp;
            }
        } else {
            log.debug("buildTable(), can't get parameter '" + TABLE_BUILD_PAR_KEY_COLUMN_CONFIG_TAG
                    + "', will use default tag name : '{}'", TABLE_BUILD_DEFAULT_COLUMN_CONFIG_TAG);
        }
        // The configuration is fetched only when the group yields a problem or propagation name
        // and problemOrPropagation is non-null. Otherwise columnConfig stays null and the method
        // returns null.
        String problemOrPropagationName = CalculateUtils.getProblemOrPropagationNameFromGroup(group);
        if (problemOrPropagationName != null && problemOrPropagation != null) {
            columnConfig = CalculateUtils.getStringTagValueFromPassingFilterOrPolicy(event, problemOrPropagation,
                    problemOrPropagationName, tag);
        }
        boolean tableParkey = false;
        Matcher tableParMatcher = null;
        if (columnConfig != null && !columnConfig.isEmpty()) {
            log.debug("buildTable(), get table column configuration, value is: '{}'", columnConfig);
            tableParMatcher = TABLE_BUILD_PAR_PATTERN.matcher(columnConfig);
            tableParkey = tableParMatcher.find();
        } else {
            log.debug("buildTable(), can't get table column configuration with tag name : '{}'", tag);
        }
        List<String[]> headerAndMappers = new ArrayList<String[]>();
        // Walks every matched entry. An entry with an empty header or mapper is skipped rather
        // than ending the loop.
        while (tableParkey) {
            tableParkey = false;
            String headerName = tableParMatcher.group(2);
            String mapper = tableParMatcher.group(3);
            if (headerName != null && !headerName.isEmpty() && mapper != null && !mapper.isEmpty()) {
                headerAndMappers.add(new String[] { headerName, mapper });
                log.debug("buildTable(), extract table column configuration, header is '{}', config is '{}'",
                        headerName, mapper);
            }
            // The next search restarts at the end of group 1, before the ';' that closed this
            // entry, so that ';' serves as the optional prefix of the next match. The loop stops
            // once group 1 reaches the last-but-one character: for "[Name:a.b;Sev:c]" (length 16)
            // the ends are 9 and then 15, and 15 < 15 fails.
            int tableParEnd = tableParMatcher.end(1);
            if (tableParEnd < columnConfig.length() - 1) {
                tableParkey = tableParMatcher.find(tableParEnd);
            } else {
                tableParkey = false;
            }
        }
        if (!headerAndMappers.isEmpty()) {
            String columnBorder = null;
            String rowBorder = null;
            String eventsKey = null;
            Collection<Event> list = null;
            // The source key names a map entry holding a Collection of events. If that entry is
            // absent, list stays null and the table gets headers but no rows.
            if (attachParameter != null && !attachParameter.isEmpty()) {
                columnBorder = (String) attachParameter.get(TABLE_BUILD_PAR_KEY_COLUMN_BORDER);
                rowBorder = (String) attachParameter.get(TABLE_BUILD_PAR_KEY_ROW_BORDER);
                eventsKey = (String) attachParameter.get(TABLE_BUILD_PAR_KEY_SOURCE_KEY);
                if (eventsKey != null && !eventsKey.isEmpty()) {
                    log.debug("buildTable(), get table data source key setting '" + TABLE_BUILD_PAR_KEY_SOURCE_KEY
                            + "', value is: '{}'", eventsKey);
                    list = (Collection<Event>) attachParameter.get(eventsKey);
                }
            }
            // Without a source key, the alarm list of a Group is used. Any other GroupBase, or a
            // null group, gives an empty list.
            if (eventsKey == null || eventsKey.isEmpty()) {
                list = new ArrayList<Event>();
                if (group != null && group instanceof Group) {
                    log.debug(
                            "buildTable(), can't get table data source key setting '"
                                    + TABLE_BUILD_PAR_KEY_SOURCE_KEY
                                    + "', will use all SubAlarms in group '{}' as default data source", group);
                    list.addAll(((Group) group).getAlarmList());
                }
            }
            int columnNb = headerAndMappers.size();
            boolean useColumnBorder = false;
            // A non-empty column border adds a border column between each pair of data columns.
            // For example, 3 pairs give 3*2-1 = 5 columns: header, border, header, border, header.
            if (columnBorder != null && !columnBorder.isEmpty()) {
                log.debug("buildTable(), get table column border setting '" + TABLE_BUILD_PAR_KEY_COLUMN_BORDER
                        + "', value is: '{}'", columnBorder);
                useColumnBorder = true;
                columnNb = columnNb * 2 - 1;
            }

            if (rowBorder != null && !rowBorder.isEmpty()) {
                log.debug(
                        "buildTable(), get table row border setting '" + TABLE_BUILD_PAR_KEY_ROW_BORDER
                                + "', value is: '{}'",
                        rowBorder);
            }
            String[] headers = new String[columnNb];
            int index = 0;
            // index steps past a border cell before each data cell except the first, so it ends
            // exactly at columnNb.
            for (String[] hm : headerAndMappers) {
                if (index > 0 && useColumnBorder) {
                    headers[index] = columnBorder;
                    index++;
                }
                headers[index] = hm[0];
                index++;
            }
            List<String[]> data = new ArrayList<String[]>();
            if (list != null) {
                // Null events are skipped, so there can be fewer rows than events in the
                // collection.
                for (Event e : list) {
                    if (e != null) {
                        index = 0;
                        String[] line = new String[columnNb];
                        for (String[] hm : headerAndMappers) {
                            if (index > 0 && useColumnBorder) {
                                line[index] = columnBorder;
                                index++;
                            }
                            // Each cell is resolved by CalculateUtils from the mapper and this
                            // event. The result is cast to String, and null becomes an empty cell
                            // so every column keeps its place.
                            String mapper = hm[1];
                            String tmp = (String) CalculateUtils.getMultipleSourceParameterValue(mapper, e, group,
                                    problemOrPropagation, attachParameter);
                            line[index] = (tmp != null ? tmp : "");
                            index++;
                        }
                        data.add(line);
                    }
                }
            }

            // A null or empty rowBorder falls back to "=" inside printTable. Rows are left-aligned
            // and joined with the platform line separator.
            ret = TablePrinter.printTable(columnNb, headers, data, true, System.lineSeparator(), rowBorder);
        }
        log.trace("buildTable(), Exit return: \n{}", ret);
        return ret;
    }

}
