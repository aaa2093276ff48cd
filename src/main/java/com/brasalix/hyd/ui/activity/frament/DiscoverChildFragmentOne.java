/*
 * Shows one paged list of entries in a pull-to-refresh list and opens a tapped entry in
 * MagazineContentActivity. onCreate sets page index 1, starts a DiscoverChildOneRequest with this
 * fragment, and creates the adapter. onCreateView, which Android runs after onCreate, then binds
 * the views and listeners. updateUI takes a loaded page and stopProgress hides the spinner;
 * neither is called from within this file. Refresh resets index to 1 so that updateUI replaces the
 * items, while load-more raises index so that it appends them.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.task.request.DiscoverChildOneRequest;
import com.brasalix.hyd.ui.activity.MagazineContentActivity;
import com.brasalix.hyd.ui.adapter.ViewHolder;
import com.brasalix.hyd.ui.slefdefined.RoundAngleImageView;
import com.brasalix.hyd.ui.slefdefined.load.SwipeReflushLayout;
import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.brasalix.util.LocalUtil;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

public class DiscoverChildFragmentOne extends Fragment {
    /**
     * Created in onCreate, which runs before onCreateView, so it is non-null when the list gets
     * it.
     */
    private OneAdapter oneAdapter;
    /**
     * Page number sent with each request: 1 for the first page or a refresh, then 2, 3 and so on
     * for each load-more. updateUI reads it to choose between replacing and appending.
     */
    private int index;
    private ListView listView;
    private SwipeReflushLayout discoverfragmentchildswipe;
    private ProgressBar progressBarDiscoverChild;
    /**
     * Items in list order on the fragment side. Clicks read from it by position, so it must stay
     * in step with the adapter's own list.
     */
    private ArrayList<HashMap<String,String>> arrays;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discover_fragment_child, container, false);
        discoverfragmentchildswipe = (SwipeReflushLayout) view.findViewById(R.id.discover_fragment_child_swipe);
        progressBarDiscoverChild = (ProgressBar)view.findViewById(R.id.progressBarDiscoverChild);
        listView = (ListView) view.findViewById(R.id.discover_fragment_child_list);
        listView.setAdapter(oneAdapter);
        setSwipeListen();
        setListViewListen();
        // If the adapter already holds items from an earlier page, the spinner is hidden at once
        // instead of waiting for stopProgress.
        if(oneAdapter.sizeArrayList()>0) {
            progressBarDiscoverChild.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private void setListViewListen() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(getActivity(), MagazineContentActivity.class);
                // The map taken here is the same object the adapter shows, because the copy made
                // in updateUI is shallow. The put below therefore also changes the adapter's
                // entry.
                HashMap<String,String> hashMap=arrays.get(i);
                // This is string concatenation, so key f gets the value "24". The whole map then
                // goes into the Intent as a Serializable extra.
                hashMap.put("f",""+("2"+4));
                intent.putExtra("hashMap",hashMap);
                startActivity(intent);
            }
        });
    }

    private void setSwipeListen() {
        discoverfragmentchildswipe.setOnLoadListener(new SwipeReflushLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                discoverfragmentchildswipe.setDefColors();
                // Load-more, for example: index 1 becomes 2, and updateUI appends the reply to
                // that request.
                DiscoverChildFragmentOne.this.index++;
                loadData();

            }
        });
        discoverfragmentchildswipe.setOnRefreshListener(new SwipeReflushLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                discoverfragmentchildswipe.setDefColors();
                // A refresh always restarts at page 1, so the next updateUI replaces the items
                // rather than appending them.
                DiscoverChildFragmentOne.this.index=1;
                loadData();
            }
        });
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrays=new ArrayList<>();
        index=1;
        // The request starts before the adapter exists, and updateUI does nothing while oneAdapter
        // is null.
        loadData();
        oneAdapter=new OneAdapter(getActivity());
    }
    /**
     * Hides the spinner and clears both the refreshing and the loading state. It uses views bound
     * in onCreateView.
     */
    public void stopProgress(){
        progressBarDiscoverChild.setVisibility(View.INVISIBLE);
        discoverfragmentchildswipe.setRefreshing(false);
        discoverfragmentchildswipe.setLoading(false);
    }

    /**
     * Applies one received page. With index 1 both lists are reset to its items; otherwise the
     * page is added to the end of both. Example: 10 items are shown, index is 2 and a page of 10
     * arrives, giving 20. notifyDataSetChanged then redraws the list.
     */
    public void updateUI(ArrayList<HashMap<String,String>> arrays){
        if(oneAdapter!=null){
            if(index==1) {
                this.arrays=arrays;
                // the adapter keeps its own list so later pages are not added twice
                oneAdapter.setArrays(new ArrayList<>(arrays));
            }else{
                this.arrays.addAll(arrays);
                oneAdapter.addArrays(arrays);
            }
            oneAdapter.notifyDataSetChanged();
        }

    }

    private void  loadData(){
        DiscoverChildOneRequest discoverChildOneRequest=new DiscoverChildOneRequest(this,index);
        discoverChildOneRequest.start();
    }
    /**
     * Adapter over its own list of maps. Each row shows the image from key cov, the title from h1
     * and the text from det.
     */
    private class OneAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private ArrayList<HashMap<String,String>> arrays;
        /**
         * These hold the views of the row being bound right now. getView sets them before initUI
         * reads them, so the two steps must stay in that order.
         */
        private RoundAngleImageView covView;
        private TextView h1View;
        private TextView detView;
        public OneAdapter(Context context){
            inflater=LayoutInflater.from(context);
            arrays=new ArrayList<>();
        }
        public int sizeArrayList() {
            return arrays.size();
        }

        @Override
        public int getCount() {
            return arrays.size();
        }

        @Override
        public Object getItem(int i) {
            return arrays.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses a recycled row when the list passes one in, and inflates a new row only
            // otherwise.
            if(view==null){
                view=inflater.inflate(R.layout.discover_fragment_child_item,viewGroup,false);
            }
            detView=ViewHolder.get(view,R.id.discover_child_det);
            h1View=ViewHolder.get(view,R.id.discover_child_h1);
            covView=ViewHolder.get(view,R.id.discover_child_cov);
            int h=LocalUtil.getScreenHeightPx(getActivity());
            int w=LocalUtil.getScreenWidthPx(getActivity());
            // Each row gets the full screen width and one fifth of the screen height, by integer
            // division; a screen 1920 px tall gives rows 384 px high.
            AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(w,h/5);
            view.setLayoutParams(layoutParams);
            initUI(i);
            return view;
        }
        private void initUI(int i){
            HashMap<String,String> hashMap=arrays.get(i);
            String cov=hashMap.get("cov");
            String h1=hashMap.get("h1");
            String det=hashMap.get("det");
            MyImageLoaderHelper.loadTx(GlobalVar.hiydapp,cov, "3", 3,covView);
            h1View.setText(h1);
            detView.setText(det);
        }
        /**
         * Appends in place and keeps the same list object.
         */
        public void addArrays(ArrayList<HashMap<String,String>> arrays){
            this.arrays.addAll(arrays);
        }
        /**
         * Keeps the given list object itself, so any later change to that list shows in the
         * adapter.
         */
        public void setArrays(ArrayList<HashMap<String,String>> arrays){
            this.arrays=arrays;
        }
    }
}
