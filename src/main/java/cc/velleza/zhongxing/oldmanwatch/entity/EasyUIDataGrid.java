package cc.velleza.zhongxing.oldmanwatch.entity;

import cc.velleza.zhongxing.oldmanwatch.utils.JSONHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A page of rows in the EasyUI data-grid shape the backend uses: {"total": n, "rows": [...]}.
 */
public class EasyUIDataGrid<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public int total;
    /**
     * Starts empty, so getRows before setValue returns an empty list, not null.
     */
    public List<T> rows = new ArrayList<>();

    /**
     * Reads total and rows from the grid object; rows are built as rowType. A null object leaves
     * the grid as it is.
     */
    public void setValue(JSONObject json, Class<T> rowType) {
        if (json == null) {
            return;
        }
        // Rows are read before total because total falls back to their count.
        rows = JSONHelper.parseArray(json.optJSONArray("rows"), rowType);
        // Without "total" the row count is used, e.g. 3 rows and no total gives total 3.
        total = json.optInt("total", rows.size());
    }

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
