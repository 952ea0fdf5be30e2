/*
 * Lists a fixed catalogue of ad platforms for one ad type. For each platform it shows the SDK
 * label and availability from ConfigFlags and whether the server config names it. The type
 * argument picks the catalogue from AdPlatforms in onCreate. The server list is only searched by
 * isOnServer while rows are bound, so platforms the server names but the catalogue lacks get no
 * row.
 */
package com.up.ads.debug;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.up.ads.dexload.ConfigFlags;
import com.up.ads.tool.Helper;

import java.util.ArrayList;

public class SdkListFragment extends Fragment {

    private String type;
    private ArrayList<String> platforms = new ArrayList<>();
    /**
     * Platform names taken from server config. The list may hold duplicates, which affect nothing
     * because it is only used for the contains test.
     */
    private ArrayList<String> serverSdks = new ArrayList<>();
    private SdkListAdapter adapter;

    /**
     * serverSdks must not be null, because onCreate copies it with the ArrayList constructor.
     */
    public static SdkListFragment newInstance(String type, ArrayList<String> serverSdks) {
        SdkListFragment fragment = new SdkListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putStringArrayList("list", serverSdks);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Exact, case-sensitive match through String.equals, using a linear scan on each call.
     */
    protected boolean isOnServer(String platform) {
        return serverSdks.contains(platform);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("type");
        serverSdks = new ArrayList<>(getArguments().getStringArrayList("list"));
        // Only "inter" and "video" fill the catalogue; any other type leaves platforms empty, and
        // the list then shows no rows. type must not be null.
        if (type.equals("inter")) {
            platforms.addAll(AdPlatforms.interstitialPlatforms());
        }

        if (type.equals("video")) {
            platforms.addAll(AdPlatforms.videoPlatforms());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Helper.getResId(getContext(), "layout", "ad_sdk_fragment_debug"), container, false);
        ListView listView = (ListView) view.findViewById(Helper.getResId(getContext(), "id", "ad_debug_listView"));
        // The adapter holds the platforms list itself, not a copy.
        adapter = new SdkListAdapter(getContext(), platforms);
        listView.setAdapter(adapter);
        return view;
    }

    class SdkListAdapter extends BaseAdapter {

        private ArrayList<String> names;
        private LayoutInflater inflater;

        public SdkListAdapter(Context context, ArrayList<String> names) {
            this.inflater = LayoutInflater.from(context);
            this.names = names;
        }

        private int resolveResId(String type, String name) {
            return Helper.getResId(SdkListFragment.this.getContext(), type, name);
        }

        public String getName(int position) {
            return names.get(position);
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return getName(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SdkListHolder holder;
            // Holder pattern: child views are looked up once per inflated row and reused when the
            // row is recycled.
            if(convertView==null){
                holder = new SdkListHolder();
                convertView = inflater.inflate(resolveResId("layout", "ad_sdk_fragment_debug_item"), null);
                holder.unionView = (TextView) convertView.findViewById(resolveResId("id", "ad_debug_union"));
                holder.sdkView = (TextView) convertView.findViewById(resolveResId("id", "ad_debug_sdk"));
                holder.serverView = (TextView) convertView.findViewById(resolveResId("id", "ad_debug_server"));
                convertView.setTag(holder);
            }
            else {
                holder=(SdkListHolder)convertView.getTag();
            }

            String name = getName(position);
            // 更新union标签
            holder.unionView.setText(name);

            // 更新sdk标签
            holder.sdkView.setText(ConfigFlags.getSdkLabel(SdkListFragment.this.getContext(), name));
            // The label text and its colour come from two separate ConfigFlags calls: the approved
            // colour when the SDK is available, the test colour otherwise.
            holder.sdkView.setTextColor(ConfigFlags.isSdkAvailable(name) ? AdPlatforms.approvedColor() : AdPlatforms.testColor());

            // 更新server标签
            holder.serverView.setText(isOnServer(name) ? "✔" : "✘");
            // Uses the same test as the text: the approved colour goes with a tick, the test
            // colour with a cross.
            holder.serverView.setTextColor(isOnServer(name) ? AdPlatforms.approvedColor() : AdPlatforms.testColor());
            return convertView;
        }

        class SdkListHolder {
            TextView unionView;
            TextView sdkView;
            TextView serverView;
        }
    }
}
