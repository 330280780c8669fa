package com.priberix.wms.picker.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Check state of a list made of groups, each a header row followed by its item rows. Checking a
 * header checks its whole group; a header is checked when all its items are.
 */
public class SelectionState {

    /** Row position of each group's header. */
    private final List<Integer> headers = new ArrayList<>();

    /** Item count of each group. */
    private final List<Integer> sizes = new ArrayList<>();

    private int rowCount;

    private boolean[] checked = new boolean[0];

    public SelectionState() {
    }

    public void reset() {
        headers.clear();
        sizes.clear();
        rowCount = 0;
        checked = new boolean[0];
    }

    public void addGroup(int size) {
        headers.add(rowCount);
        sizes.add(size);
        rowCount += 1 + size;
    }

    public void finishGroups() {
        checked = new boolean[rowCount];
    }

    public boolean isChecked(int position) {
        return position >= 0 && position < checked.length && checked[position];
    }

    public void setChecked(int position, boolean isChecked) {
        if (position < 0 || position >= checked.length) {
            return;
        }
        int group = groupOf(position);
        int header = headers.get(group);
        int size = sizes.get(group);
        if (position == header) {
            for (int i = header; i <= header + size; i++) {
                checked[i] = isChecked;
            }
        } else {
            checked[position] = isChecked;
            boolean all = true;
            for (int i = header + 1; i <= header + size; i++) {
                all &= checked[i];
            }
            checked[header] = all;
        }
    }

    private int groupOf(int position) {
        int group = 0;
        for (int i = 0; i < headers.size(); i++) {
            if (headers.get(i) <= position) {
                group = i;
            }
        }
        return group;
    }
}
