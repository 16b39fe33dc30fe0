/*
 * Bottom-anchored dialog that lists the menu items passed to setData and reports the tapped
 * position to a listener; the cancel button dismisses it. onCreateView reuses a cached root view,
 * detaching it from any earlier parent, and rebuilds the adapter over the fragment's own item list
 * each time. setData does not notify the adapter, so rows pick up items only when the recycler
 * binds them. onStart stretches the window to full width and lets outside taps cancel it.
 */
package cloud.renbevo.free.music.player.app.fragment.musicmenu;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.beans.MusicMenuItem;
import cloud.renbevo.free.music.player.app.view.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MusicMenuDialogFragment extends BaseDialogFragment implements View.OnClickListener {


    private View rootView;
    private TextView cancelButton;
    private RecyclerView recyclerView;
    private MenuAdapter menuAdapter;
    private MenuItemClickListener itemClickListener;
    /**
     * Stops a second divider decoration from being added when initRecycler runs again on the
     * cached root view's recycler.
     */
    private boolean dividerAdded;

    /**
     * Owned by the fragment; setData copies the caller's elements into it, so later changes to the
     * caller's list do not reach the menu.
     */
    private List<MusicMenuItem> menuItems = new ArrayList<MusicMenuItem>();


    private void initViews(){
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_menu);
        cancelButton = (TextView) rootView.findViewById(R.id.action_cancel);

    }
    private void initRecycler(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        if(!dividerAdded){
            // Divider thickness and inset come from dimension resources. Because of the flag, the
            // decoration is added once per fragment instance rather than once per view creation.
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0, true,
                    false,(int) getResources().getDimension(R.dimen.recycleView_divider), R.color.color_common_content_lines,(int)getResources().getDimension(R.dimen.dp60),0));
            dividerAdded = true;
        }
        recyclerView.setLayoutManager(layoutManager);

        // A new adapter is built on every view creation, but it always reads the same menuItems
        // list.
        menuAdapter = new MenuAdapter();
        recyclerView.setAdapter(menuAdapter);
    }
    private void initListeners(){
        cancelButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_cancel:{
                dismiss();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style set before the dialog is built, so the custom dialog theme applies.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomMusicMenuDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window dialogWindow = getDialog().getWindow();
        if(dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Places the dialog at the bottom of the screen, centred horizontally.
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setAttributes(lp);
        }
        // Inflated only once; later calls reuse the same view tree.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.dialog_fragment_common,container);
        }
        // Detaching from the old parent lets the cached view be returned again, since Android
        // refuses to add a view that already has a parent.
        if(rootView.getParent() instanceof ViewGroup){
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        initViews();
        initRecycler();
        initListeners();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        // Full width with content height; done in onStart, when the dialog and its window exist.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * Replaces the items and the listener.
     */
    public void setData(List<MusicMenuItem>  menuItems, MenuItemClickListener itemClickListener){
        this.menuItems.clear();
        this.menuItems.addAll(menuItems);
        this.itemClickListener = itemClickListener;
    }
    class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder>{

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the context stored by BaseDialogFragment.onAttach, so rows can only be inflated
            // while the fragment is attached.
            return new MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music_menu,parent,false));
        }

        @Override
        public void onBindViewHolder(MenuViewHolder holder, final int position) {
            final MusicMenuItem menuItem = menuItems.get(position);
            holder.nameView.setText(menuItem.getMenuNameResId());
            // The icon is a TextView, so menuIconResId is set as text just like the name.
            holder.iconView.setText(menuItem.getMenuIconResId());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps on rows do nothing.
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(position);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }
        public class MenuViewHolder extends RecyclerView.ViewHolder{
            private TextView iconView;
            private TextView nameView;

            public MenuViewHolder(View itemView) {
                super(itemView);
                this.iconView = (TextView) itemView.findViewById(R.id.tv_music_menu_icon);
                this.nameView = (TextView) itemView.findViewById(R.id.tv_music_menu_name);
            }
        }
    }
    /**
     * Receives the zero-based index of the tapped row in the items passed to setData.
     */
    public interface MenuItemClickListener{
        void onItemClick(int position);
    }
}
