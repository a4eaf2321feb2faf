/*
 * Supplies a DataPicker with an item count, text and ids for each position, plus a text length
 * limit shared through one static value.
 */
package com.seldeno.sdk.sample.area;

import java.util.List;

public abstract class DataPickerAdapter {

    /**
     * Static and not final, so changing it alters the limit reported by every adapter.
     */
    public static int MAX_TEXT_LIMIT = 6;

    public int getMaxTextLimit() {
        return MAX_TEXT_LIMIT;
    }

    public abstract int getCount();

    public Object getItem(int position) {
        return null;
    }

    public abstract long getItemId(int position);

    public abstract String getText(int position);

    public static class SimpleDataPickerAdapter extends DataPickerAdapter {

        private List<String> mDataList;

        public SimpleDataPickerAdapter(List<String> data) {
            mDataList = data;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public String getText(int position) {
            // Out-of-range positions give an empty string; e.g. with two items, position 2 or -1
            // returns "".
            return (position < 0 || position >= mDataList.size())
                    ? "" : mDataList.isEmpty() ? "" : mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public int getMaxTextLimit() {
            return MAX_TEXT_LIMIT;
        }

    }

}
