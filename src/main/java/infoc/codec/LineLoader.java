/*
 * Turns each non-blank definition line into a TableDefinition and stores it in the encoder's map
 * by name, so duplicate names overwrite.
 */
package infoc.codec;

import android.text.TextUtils;

final class LineLoader implements NumberParser.LineListener {

    final InfocEncoder de;

    LineLoader(InfocEncoder de) {
        this.de = de;
    }

    @Override
    public final void onLine(String line) {
        if (line != null && !TextUtils.isEmpty(line.trim())) {
            TableDefinition td = new TableDefinition(line);
            de.tables.put(td.tableName, td);
        }
    }
}
