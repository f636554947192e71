// Stand-in for com.lapism.searchview.Search (Lapism SearchView): its query listener.
package com.lapism.searchview;

public class Search {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(CharSequence query);

        void onQueryTextChange(CharSequence newText);
    }
}
