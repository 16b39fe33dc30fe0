/*
 * Controls a suggestion list inside a view supplied by the caller and tied to a search EditText.
 * getRecommendList asks SearchApi2 for suggestions and, on the Handler's thread, replaces the list
 * only when results are non-empty and the keyword still matches the text box. It then asks the
 * listener to show the popup if the box has focus. Clicking an item hands the suggestion to the
 * listener and hides the popup, while show and dismiss only toggle the view's visibility. Without
 * a listener set through setShowCallback, clicks do nothing and new results are not shown.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.SearchSuggestAdapter;

import java.util.ArrayList;

public class SearchSuggestPopup{
    Context context;
    View popupView;
    ListView listView;
    EditText editText;
    SearchSuggestAdapter adapter;
    ArrayList<String> suggestions = new ArrayList<>();
    private String query = "";
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this popup, which must have one.
     */
    Handler handler = new Handler();

    SuggestItemListener showCallback = null;

    public interface SuggestItemListener {
        void onItemClick(String suggest);
        void show();
    }


    public SearchSuggestPopup(Context context, View view, EditText editText){
        this.context = context;
        this.editText = editText;
        this.popupView = view;
        initList();
    }


    private void initList(){
        listView = (ListView) popupView.findViewById(R.id.search_think_listview);
        adapter = new SearchSuggestAdapter(context, suggestions);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so they are subtracted; positions outside
                // the suggestion list, such as headers, are ignored.
                int pos = position - listView.getHeaderViewsCount();
                if(pos >= 0 && pos < suggestions.size()) {
                    if (showCallback != null) {
                        showCallback.onItemClick(suggestions.get(pos));
                        dismiss();
                    }
                }
            }
        });

    }


    public void dismiss(){
        if(popupView.getVisibility() != View.GONE){
            popupView.setVisibility(View.GONE);
        }
    }

    public void getRecommendList(final String searchWord) {
        SearchApi2.getSuggestWord(searchWord, new SearchApi2.ResultCallback() {
            @Override
            public void onSuccess(final String keyword, final Object obj) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<String> suggestList = (ArrayList<String>) obj;
                        if (suggestList == null || suggestList.size() == 0) {
                            return;
                        }
                        // Drops stale responses: if the box now reads "abc", results for "ab" are
                        // discarded.
                        if (!editText.getText().toString().equals(keyword)) {
                            return;
                        }

                        adapter.setSuggestList(suggestList);
                        // The field is pointed at the same list the adapter shows, so click
                        // positions index the list on screen.
                        suggestions = suggestList;
                        adapter.notifyDataSetChanged();
                        if (editText.isFocused()) {
                            if (showCallback != null)
                                showCallback.show();
                        }
                    }
                });
            }

            @Override
            public void onFailed(String keyword, int errorCode) {

            }
        });

    }

    public void setShowCallback(SuggestItemListener showCallback) {
        this.showCallback = showCallback;
    }

    public void show(){
        if(popupView.getVisibility() != View.VISIBLE){
            popupView.setVisibility(View.VISIBLE);
        }
    }
}
