package com.zalvovel.zalvovel.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.ConnectionManager;
import com.zalvovel.zalvovel.Utils.Utils;

import java.util.ArrayList;

import nl.psdcompany.duonavigationdrawer.views.DuoOptionView;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MenuAdapter extends BaseAdapter {

    private ArrayList<String> mOptions = new ArrayList<>();
    private ArrayList<Drawable> mImages = new ArrayList<>();
    private ArrayList<DuoOptionView> mOptionViews = new ArrayList<>();
    private Context mContext;
    String user_id,accessToken;
    ConnectionManager cm;
    String count="";
    String option="";
    Drawable image=null;
    DuoOptionView optionView;


    public MenuAdapter(Context context, ArrayList<String> options,ArrayList<Drawable> Images,String userId,String accessToken) {
        mContext = context;
        mOptions = options;
        mImages = Images;
        user_id = userId;
        this.accessToken = accessToken;
        cm=new ConnectionManager(context);
        refreshCounter();

    }

    public void refreshCounter(){
        if(cm.isNetworkAvailable()){
            callUnreadNotifications("");
        }
    }
    @Override
    public int getCount() {
        return mOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return mOptions.get(position);
    }

    public void setViewSelected(int position, boolean selected) {

        for(int i = 0; i<mOptionViews.size(); i++) {


            if (i == position) {
                mOptionViews.get(i).setSelected(selected);
            } else {
                mOptionViews.get(i).setSelected(!selected);
            }
}
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String option = mOptions.get(position);
        Drawable image = mImages.get(position);

        DuoOptionView optionView;


        if (convertView == null) {
            optionView = new DuoOptionView(parent.getContext());
        } else {
            optionView = (DuoOptionView) convertView;
        }

        // The notification entry is kept, so that the unread count can be shown on it once known
        if (option.equalsIgnoreCase("Notification")) {
            this.optionView = optionView;
            this.image = image;
            this.option = option;
            optionView.bind(option, image, null, !count.isEmpty(), count);
        } else {
            optionView.bind(option, image, null, false, count);
        }
        if (position < mOptionViews.size()) {
            mOptionViews.set(position, optionView);
        } else {
            mOptionViews.add(optionView);
        }
        return optionView;
    }

    private void callUnreadNotifications(String pageId) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        SendAPI restInterface = retrofit.create(SendAPI.class);

        Call<ResponseBody> call = restInterface.unreadnotifications(user_id,"YOUR_API_KEY",accessToken);
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String str = response.body().string();
                    JSONObject jsonObject = new JSONObject(str);
                    Log.e("bank_list", "" + str);

                    try {
                        if (jsonObject.optString("status").matches("200")) {
                            JSONObject data = jsonObject.getJSONObject("data");

                            count=data.optString("unreadmsg");
                                optionView.bind(option, image, null, true, count);

                            notifyDataSetChanged();
                        }

                    } catch (Exception ex) {
                        ex.getLocalizedMessage();
                    }
                } catch (Exception ex) {
                    ex.getLocalizedMessage();
                }
            }
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
            }
        });
    }

}
