/*
 * Shows a paged, pull-to-refresh list of circle articles loaded over HTTP, with a block of summary
 * rows from xiaolist placed ahead of the article rows. initData sends a GET with page parameters
 * and parses four arrays from the reply: collected ids, liked ids, summary rows and articles. It
 * fills the shared lists and posts to mHandler, which hands list to CaseAdapter. The first
 * xiaolist.size() adapter positions are summary rows; every later position indexes list at
 * position minus that size, and collect, thumbs and the row listeners all use the same offset.
 * Sharing first fetches share fields into bean, then opens SharePopupWindow, and ShareSDK
 * callbacks come back through UIHandler to handleMessage.
 */
package com.sellerex.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.sellerex.activity.lawyercircle.HomePagerActivity;
import com.sellerex.activity.lawyercircle.PostDetailsActivity;
import com.sellerex.activity.login.CertificationActivity;
import com.sellerex.bean.CircleBean;
import com.sellerex.bean.ShareBean;
import com.sellerex.bean.XiaoListBean;
import com.sellerex.myapp.MyApp;
import com.sellerex.myapp.MyHttp;
import com.sellerex.mylawyer.R;
import com.sellerex.third.share.ShareModel;
import com.sellerex.third.share.SharePopupWindow;
import com.sellerex.util.DateUtils;
import com.sellerex.util.IsNet;
import com.sellerex.util.OnRefreshListener;
import com.sellerex.util.RefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleCaseFragment extends Fragment implements PlatformActionListener,
        View.OnClickListener, OnRefreshListener, Handler.Callback {
    /**
     * Article rows in server order. A load in mode 2 appends to it and a load in mode 1 clears it
     * first. The adapter is handed this same list object through update.
     */
    List<CircleBean> list;
    /**
     * Ids of articles the user has collected, taken from collectionList. It holds Integer values,
     * so contains and remove(Integer) match by value. Star clicks add and remove ids here to keep
     * it in step with the screen.
     */
    List<Object> Idlist;
    /**
     * Ids of articles the user has liked, taken from tlikeList. Thumbs clicks add and remove ids
     * here in the same way as Idlist.
     */
    List<Object> likeIdlist;
    /**
     * Summary rows shown ahead of the articles. Its size is the offset that every article position
     * is reduced by.
     */
    List<XiaoListBean> xiaolist;
    CaseAdapter mAdapter;
    View mView;
    Context mContext;
    private RefreshListView listView4;
    /**
     * The page index that load-more asks for next. Refresh and the detail-return reload reset it
     * to 1, and a failed load-more decrements it.
     */
    private int page = 1;
    /**
     * Set to true when an article row opens the detail screen. From then on, every onResume
     * reloads page 1 in replace mode, because nothing shown sets it back to false.
     */
    private Boolean second = false;
    /**
     * Holds the share title, url, image and text that share() fills and sharePopupWindow reads.
     * Only one share can be prepared at a time.
     */
    ShareBean bean = new ShareBean();
    /**
     * The most recent share popup. onResume and handleMessage dismiss it if it exists.
     */
    private SharePopupWindow share;
    /**
     * Loaded once in initView and shared by every +1 and -1 label that animates on a thumbs click.
     */
    private Animation animation;
    /**
     * Handles any message the same way, by passing list to the adapter. The message contents are
     * ignored, so an empty message is enough. The no-argument Handler binds to the Looper of the
     * thread that constructs the fragment.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mAdapter.update(list);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mContext and mView must be set before initView and dialog run, because both read them.
        mContext = getActivity();
        mView = inflater.inflate(R.layout.fragment_circle_case, container, false);
        initView();
        // The first load uses mode 2 (append) with page 1, since the lists are still empty. When
        // there is no network, only a toast is shown, and the loading dialog below still opens
        // until the user cancels it.
        if (IsNet.isNetworkAvailable(getActivity())) {
            String uri = "&pageIndex=1&pageSize=10";
            initData(uri, 2);
        } else {
            Toast.makeText(getActivity(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
        }
        // The dialog is created after the request is sent. This works because the xUtils callback
        // is delivered later on the main thread, by which time progressDialog has been assigned.
        dialog();
        return mView;
    }

    public void dialog() {
        // Builds a new dialog on each call and stores it in progressDialog, so the request
        // callbacks dismiss the latest one. Being cancelable lets the user close it if no reply
        // arrives.
        progressDialog = new Dialog(mContext, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("正在加载中...");
        progressDialog.show();
    }

    private Dialog progressDialog;


    private void initView() {
        // The lists are created before the adapter. The adapter's own list stays null until the
        // first update, so getCount returns 0 until then.
        list = new ArrayList<CircleBean>();
        Idlist = new ArrayList<>();
        likeIdlist = new ArrayList<>();
        xiaolist = new ArrayList<>();
        listView4 = (RefreshListView) mView.findViewById(R.id.lv_case);
        mAdapter = new CaseAdapter();
        listView4.setAdapter(mAdapter);
        animation = AnimationUtils.loadAnimation(getActivity(),R.anim.nn);
        // This fragment receives onDownPullRefresh and onLoadingMore from the list view.
        listView4.setOnRefreshListener(this);

    }

    @Override
    public void onDownPullRefresh() {
        MyApp.log("dsfs55454");
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               page = 1;
                               String uri = "&pageIndex=1&pageSize=10";
                               initData(uri, 1);
                           }
                       },
                1000);
    }

    @Override
    public void onLoadingMore() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               page += 1;
                               String uri = "&pageIndex=" + page + "&pageSize=10";
                               initData(uri, 2);
                           }
                       },
                2000);

    }

    /**
     * uri1 is a suffix beginning with '&' carrying pageIndex and pageSize, and data is the mode: 1
     * replaces the lists, 2 appends to them. For example, for page 2 the full request is the
     * circle address plus ?themeType=案例&userId=<id>&pageIndex=2&pageSize=10.
     */
    private void initData(String uri1, final int data) {
        // The constructor argument is the connection timeout in milliseconds.
        HttpUtils http = new HttpUtils(10000);
        // A matching GET repeated within 2000 ms may be answered from the xUtils cache instead of
        // the server.
        http.configCurrentHttpCacheExpiry(2000L);
        http.send(HttpRequest.HttpMethod.GET, MyHttp.uri.circle + "?themeType=案例&userId="
                + MyApp.userData.userId + uri1, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String message) {
                // On failure the dialog is closed, the header and footer are hidden and a toast is
                // shown; the lists are left as they were, and a failed load-more gives back its page.
                progressDialog.dismiss();
                listView4.hideHeaderView();
                listView4.hideFooterView();
                // For example, if pageIndex=3 fails, page drops back to 2, so the next load-more
                // asks for page 3 again.
                if (data == 2)
                    page--;
                Toast.makeText(mContext,"网络连接失败，请重新连接！",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MyApp.log("案例："+responseInfo.result);
                progressDialog.dismiss();
                // The clearing happens before parsing. If a refresh reply then fails to parse, the
                // lists stay empty or only partly filled.
                if (data == 1) {
                    list.clear();
                    Idlist.clear();
                    likeIdlist.clear();
                    xiaolist.clear();
                }
                String result = responseInfo.result;
                try {
                    JSONObject jsonall = null;
                    JSONArray jsonlist = null;
                    JSONArray collectlist = null;
                    JSONArray tlikeList = null;
                    JSONArray xiaoList = null;
                    // All four arrays are required. A missing key throws JSONException, which
                    // skips every row after that point, while ids already added stay in the lists.
                    jsonall = new JSONObject(result);
                    jsonlist = jsonall.getJSONArray("list");
                    collectlist = jsonall.getJSONArray("collectionList");
                    tlikeList = jsonall.getJSONArray("tlikeList");
                    xiaoList = jsonall.getJSONArray("xiaoList");
                    // Collected and liked ids are read before any row, so each row's flags can be
                    // looked up as it is built. Across pages the id lists only grow, apart from
                    // star and thumbs clicks.
                    int collectlen = collectlist.length();
                    for (int i = 0; i < collectlen; i++) {
                        JSONObject jsonob3 = collectlist.getJSONObject(i);
                        int collectId = jsonob3.getInt("articleId");
                        Idlist.add(collectId);
                    }
                    int likelen = tlikeList.length();
                    for (int i = 0; i < likelen; i++) {
                        JSONObject jsonobj4 = tlikeList.getJSONObject(i);
                        int likeId = jsonobj4.getInt("articleId");
                        likeIdlist.add(likeId);
                    }
                    int xiaolen = xiaoList.length();
                    for(int j = 0;j<xiaolen;j++) {
                        JSONObject jsonob = xiaoList.getJSONObject(j);
                        String articleTitle = jsonob.getString("articleTitle");
                        int articleId = jsonob.getInt("articleId");
                        XiaoListBean xiabean = new XiaoListBean();
                        // The star flag is set to true only when the id was collected. The like
                        // flag is decided by the check that follows.
                        if (Idlist.contains(articleId)) {
                            xiabean.setStar(true);
                        } else {
                            xiabean.setLike(false);
                        }
                        if (likeIdlist.contains(articleId)) {
                            xiabean.setLike(true);
                        } else {
                            xiabean.setLike(false);
                        }
                        xiabean.setTitle(articleTitle);
                        xiabean.setArticleId(articleId);
                        xiaolist.add(xiabean);
                    }
                    int l = jsonlist.length();
                    for (int i = 0; i < l; i++) {
                        JSONObject jsonob1 = jsonlist.getJSONObject(i);
                        String headImage = jsonob1.getString("headImage");
                        String userName = jsonob1.getString("realName");
                        String city = jsonob1.getString("city");
                        String professionName = jsonob1.getString("professionName");
                        String timeago1 = jsonob1.getString("startPractice");
                        // A JSON null comes back from getString as the text null, and such rows
                        // get a practice length of 0年 instead of a date calculation.
                        if (timeago1.equals("null")) {
                            // startPractice is a fragment field reused as scratch space for each
                            // row. It is copied into the bean a few lines below.
                            startPractice = "0年";
                        } else {
                            String time1 = DateUtils.date2TimeStamp(timeago1,
                                    "yyyy-MM-dd HH:mm:ss");
                            startPractice = DateUtils.ago(Long.parseLong(time1));
                        }
                        String articleTitle = jsonob1.getString("articleTitle");
                        String articleContent = jsonob1.getString("articleContent");
                        String timeago = jsonob1.getString("createTime");
                        // The creation time goes through three steps: date text to a timestamp
                        // string, then to a long, then to a display format.
                        String timeStamp = DateUtils.date2TimeStamp(timeago,
                                "yyyy-MM-dd HH:mm:ss");
                        String createTime = DateUtils.convertTimeToFormat(Long
                                .parseLong(timeStamp));
                        int likeNum = jsonob1.getInt("likeNum");
                        int articleCommentNum = jsonob1.getInt("articleCommentNum");
                        int articleId = jsonob1.getInt("articleId");
                        int userId = jsonob1.getInt("userId");
                        String articleType = jsonob1.getString("articleType");
                        CircleBean bean = new CircleBean();
                        bean.setHeadImage(headImage);
                        bean.setUserName(userName);
                        bean.setCity(city);
                        bean.setProfessionName(professionName);
                        bean.setStartPractice(startPractice);
                        bean.setArticleTitle(articleTitle);
                        bean.setArticleContent(articleContent);
                        bean.setCreateTime(createTime);
                        bean.setLikeNum(likeNum);
                        bean.setArticleCommentNum(articleCommentNum);
                        bean.setArticleId(articleId);
                        bean.setUserId(userId);
                        bean.setArticleType(articleType);
                        // These are the same membership checks as for the summary rows. The flags
                        // are later read by the adapter and sent as intent extras.
                        if (Idlist.contains(articleId)) {
                            bean.setStar(true);
                        } else {
                            bean.setLike(false);
                        }
                        if (likeIdlist.contains(articleId)) {
                            bean.setLike(true);
                        } else {
                            bean.setLike(false);
                        }
                        list.add(bean);
                    }
                    Message msg = Message.obtain();
                    msg.obj = list;
                    // The adapter refresh runs through mHandler, and it sees the current list and
                    // the current xiaolist size.
                    mHandler.sendEmptyMessage(0);
                    // The header and footer are hidden after every reply, so both pull-to-refresh
                    // and load-more stop their indicators.
                    listView4.hideHeaderView();
                    listView4.hideFooterView();
                } catch (JSONException e) {
                    e.printStackTrace();
                    listView4.hideHeaderView();
                    listView4.hideFooterView();
                }
            }
        });
    }


    //分享
    public void share(String pm) {
        // pm is a query starting with '?', for example ?shareType=2&articleId=15. A failed request
        // or an unparsable reply does nothing at all, and no popup opens.
        String url = MyHttp.uri.share + pm;

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        MyApp.log("分享返回结果: " + result);
                        try {
                            JSONObject jsonob = new JSONObject(result);
                            String title = jsonob.getString("title");
                            String url = jsonob.getString("url");
                            String headImage = jsonob.getString("headImage");
                            String content = jsonob.getString("content");

                            bean.setComment(content);
                            bean.setHeadImage(headImage);
                            bean.setTitle(title);
                            bean.setUrl(url);
                            // The popup opens only after all four share fields have been stored in
                            // bean.
                            sharePopupWindow();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    public void sharePopupWindow() {
        // A new popup is built for each share. This fragment is its platform listener, so
        // onComplete, onError and onCancel land here.
        share = new SharePopupWindow(getActivity());
        share.setPlatformActionListener(this);
        ShareModel model = new ShareModel();
        model.setImageUrl(bean.getHeadImage());
        model.setText(bean.getComment());
        model.setTitle(bean.getTitle());
        model.setUrl(bean.getUrl());
        share.initShareParams(model);
        share.showShareWindow();
        // The popup is anchored at the bottom of the list view. The activity window is dimmed to
        // 0.6 until the dismiss listener sets it back to 1.
        share.showAtLocation(mView.findViewById(R.id.lv_case),
                Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.6f);
        share.setOnDismissListener(new poponDismissListener());//添加pop窗口关闭事件
        share.setTitle("分享文章的方式");
    }

    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, where 0.6 dims and 1 restores. It needs
        // getActivity() to be non-null.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 in replace mode only after an article has been opened, so returning from
        // detail shows fresh counts and flags.
        if (second == true) {
            page = 1;
            String uri = "&pageIndex=1&pageSize=10";
            initData(uri,1);
        }
        // Closes a share popup that is still showing when the fragment resumes, for example after
        // returning from another app.
        if (share != null) {
            share.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ShareSDK when this fragment is destroyed.
        ShareSDK.stopSDK(getActivity());
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Messages come from UIHandler. A what value of 1 means an error and shows a toast. Every
        // message, including cancel and complete, dismisses the popup, and false is returned.
        if (msg.what == 1) {
            Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
        }
        if (share != null) {
            share.dismiss();
        }
        return false;
    }

    @Override
    public void onCancel(Platform platform, int arg1) {
        // With what 0, handleMessage only dismisses the popup and shows no toast.
        Message msg = new Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
        // what stays 0 and handleMessage reads only what, so a completed share just closes the
        // popup. arg1, arg2 and obj are not read there.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);

    }

    @Override
    public void onError(Platform platform, int arg1, Throwable arg2) {
        Message msg = new Message();
        // This is the only path that produces the share-failure toast.
        msg.what = 1;
        UIHandler.sendMessage(msg, this);
    }


    /**
     * position is an adapter position, not an index into list; the xiaolist row count is subtracted.
     * With 2 xiaolist rows, position 4 posts the id of list.get(2). collext must begin with '&'.
     * The reply is only logged, and failure is ignored.
     */
    private void collect(int position,String collext) {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.save + "?articleId="
                        + list.get(position-xiaolist.size()).getArticleId() + "&userId=" + MyApp.userData.userId + collext,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        MyApp.log("收藏结果: " + result);
                    }
                });
    }

    /**
     * Same position rule as collect: list.get(position - xiaolist.size()). thumbs must begin with '&'.
     * The star and count on screen were already changed by the caller before this request is sent,
     * and nothing here changes them back.
     */
    private void thumbs(int position,String thumbs) {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, MyHttp.uri.like + "?articleId="
                        + list.get(position-xiaolist.size()).getArticleId() + "&userId="
                        + MyApp.userData.userId + thumbs,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        MyApp.log("AAAAAAAA:" + arg0.result);
                        try {
                            JSONObject jsonob = new JSONObject(arg0.result);
                            if (jsonob.getString("result").equals("1")) {

                            } else {

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * View.OnClickListener
     */
    @Override
    public void onClick(View v) {
        // Only the avatar id maps to an activity. Any other id leaves clazz null and nothing
        // starts, and the intent carries no extras.
        Class clazz = null;
        switch (v.getId()) {
            case R.id.iv_article_user:
                clazz = HomePagerActivity.class;
                break;
        }
        if (clazz != null) {
            Intent intent = new Intent(mContext, clazz);
            startActivity(intent);
        }
    }

    /**
     * A logo of 0 means the user is not yet certified: the message offers certification and the
     * positive button opens CertificationActivity. Any other value shows the pending-review
     * message, and both buttons just close it.
     */
    private void dialog1(final int logo) {
        DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case Dialog.BUTTON_POSITIVE:
                        if (logo == 0) {
                            Intent intent = new Intent(mContext, CertificationActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case Dialog.BUTTON_NEGATIVE:
                        break;
                    default:
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        if (logo == 0) {
            builder.setMessage("律师认证以后才可以进行此操作！是否去认证？");
        } else {
            builder.setMessage("您的律师认证正在审核中，审核通过才可以进行此操作！");
        }
        builder.setPositiveButton("确认", dialogOnclicListener);
        builder.setNegativeButton("取消", dialogOnclicListener);
        builder.create().show();
    }


    class CaseAdapter extends BaseAdapter implements ListAdapter {
        /**
         * Set only through update and shared with the fragment's list. It is null before the first
         * successful load.
         */
        List<CircleBean> list;

        public void update(List<CircleBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // For example, 10 articles and 2 summary rows give 12 positions. While list is null
            // the count is 0, even if xiaolist has rows.
            return list == null ? 0 : list.size()+ xiaolist.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0.
            return 0;
        }

        /**
         * Two view types let the ListView recycle each row only into a view of the same layout, so
         * the tag cast below matches its holder.
         */
        final int VIEW_TYPE = 2;
        final int TYPE_1 = 0;
        final int TYPE_2 = 1;

        @Override
        public int getItemViewType(int position) {
            // For example, with 2 summary rows, positions 0 and 1 are TYPE_1 and positions from 2
            // onward are TYPE_2.
            return position < xiaolist.size() ?TYPE_1:TYPE_2;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Zujian zujian = null;
            ViewHolder1 holder1 = null;
            int type = getItemViewType(position);
            // A new view is inflated with its matching holder stored as the tag. A recycled view
            // gets its holder back from the tag, which is safe because the type matches.
            if(convertView == null){
                    switch (type){
                        case TYPE_1:
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiaolist,parent,false);
                            holder1 = new ViewHolder1();
                            holder1.title = (TextView) convertView.findViewById(R.id.txt_xiao_title);
                            holder1.ll_xiao = (LinearLayout) convertView.findViewById(R.id.ll_xiao);
                            convertView.setTag(holder1);
                            break;
                        case TYPE_2:
                            zujian = new Zujian();
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_article, null);
                            zujian.user = (ImageView) convertView.findViewById(R.id.iv_article_user);
                            zujian.name = (TextView) convertView.findViewById(R.id.txt_article_name);
                            zujian.major = (TextView) convertView.findViewById(R.id.txt_article_major);
                            zujian.address = (TextView) convertView.findViewById(R.id.txt_article_address);
                            zujian.practice_time = (TextView) convertView.findViewById(R.id.txt_article_practice_time);
                            zujian.label = (TextView) convertView.findViewById(R.id.txt_article_title);
                            zujian.content = (TextView) convertView.findViewById(R.id.txt_article_content);
                            zujian.time = (TextView) convertView.findViewById(R.id.txt_article_time);
                            zujian.thumbs_num = (TextView) convertView.findViewById(R.id.txt_article_thumbs_num);
                            zujian.comment_num = (TextView) convertView.findViewById(R.id.txt_article_comment_num);
                            zujian.ll_article_item = (LinearLayout) convertView.findViewById(R.id.ll_article_item);
                            zujian.iv_article_share = (ImageView) convertView.findViewById(R.id.iv_article_share);
                            zujian.iv_article_star = (ImageView) convertView.findViewById(R.id.iv_article_star);
                            zujian.iv_article_thumbs = (ImageView) convertView.findViewById(R.id.iv_article_thumbs);
                            zujian.add_one = (TextView) convertView.findViewById(R.id.tv_one);
                            zujian.remove_one = (TextView) convertView.findViewById(R.id.tv_two);
                            zujian.type = (Button) convertView.findViewById(R.id.lv_btn_label);
                            convertView.setTag(zujian);
                            break;
                    }

            }else {
                switch (type){
                    case TYPE_1:
                        holder1 =(ViewHolder1)convertView.getTag();
                        break;
                    case TYPE_2:
                        zujian = (Zujian)convertView.getTag();
                        break;
                }
            }

                switch (type){
                    case TYPE_1:
                        holder1.title.setText(xiaolist.get(position).getTitle());
                        holder1.ll_xiao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The summary row's id and flags are read when clicked, not when
                                // bound, and sent to the detail screen as the extras Id, star and
                                // like.
                                int artid = xiaolist.get(position).getArticleId();
                                Boolean star = xiaolist.get(position).getStar();
                                Boolean like = xiaolist.get(position).getLike();
                                Intent intent = new Intent();
                                intent.setClass(mContext, PostDetailsActivity.class);
                                intent.putExtra("Id", artid);
                                intent.putExtra("star", star);
                                intent.putExtra("like", like);
                                startActivity(intent);
                            }
                        });
                        break;
                    case TYPE_2:
                        // A final copy of the holder so the listeners below can reach it.
                        final Zujian mzj = zujian;
                        // A new BitmapUtils is made on each bind. The default head image is shown
                        // while loading and when loading fails.
                        BitmapUtils bmp = new BitmapUtils(mContext);
                        bmp.configDefaultLoadingImage(R.drawable.default_headimage);
                        bmp.configDefaultLoadFailedImage(R.drawable.default_headimage);
                        // For example, with 2 summary rows, position 5 shows list.get(3).
                        final CircleBean bean = list.get(position-xiaolist.size());
                        if (bean != null){
                            bmp.display(zujian.user, bean.getHeadImage());
                            zujian.name.setText(bean.getUserName());
                            zujian.major.setText("专业:" + bean.getProfessionName());
                            zujian.address.setText(bean.getCity());
                            zujian.practice_time.setText("执业年限:"
                                    + bean.getStartPractice());
                            zujian.label.setText(bean.getArticleTitle());
                            zujian.content.setText(bean.getArticleContent());
                            zujian.time.setText(bean.getCreateTime());
                            zujian.thumbs_num.setText(String.valueOf(bean.getLikeNum()));
                            zujian.comment_num.setText(bean.getArticleCommentNum()+"");
                            zujian.type.setText(bean.getArticleType());
                        }
                        // Both icons are set from the flags on every bind, because a recycled view
                        // still shows the previous row's images.
                        if (bean.getStar()) {
                            mzj.iv_article_star
                                    .setImageResource(R.drawable.star_hover);
                        } else {
                            mzj.iv_article_star
                                    .setImageResource(R.drawable.star);
                        }
                        if (bean.getLike()) {
                            mzj.iv_article_thumbs
                                    .setImageResource(R.drawable.thumbs_blue);
                        } else {
                            mzj.iv_article_thumbs
                                    .setImageResource(R.drawable.thumbs_white);
                        }
                        zujian.iv_article_star
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A starred row sends collecionState=1 and is unstarred,
                                        // while an unstarred row sends 0 and is starred. Idlist,
                                        // the icon and the bean change at once, without waiting
                                        // for the reply.
                                        if (bean.getStar()) {
                                            collect(position,"&collecionState=1");
                                            // Casting to Integer selects remove(Object), so the id
                                            // is removed by value rather than used as an index.
                                            Idlist.remove((Integer) list.get(position-xiaolist.size()).getArticleId());
                                            mzj.iv_article_star
                                                    .setImageResource(R.drawable.star);
                                            bean.setStar(false);

                                        } else {
                                            collect(position,"&collecionState=0");
                                            Idlist.add(list.get(position-xiaolist.size()).getArticleId());
                                            mzj.iv_article_star
                                                    .setImageResource(R.drawable.star_hover);
                                            bean.setStar(true);

                                        }
                                    }
                                });
                        zujian.iv_article_thumbs
                                .setOnClickListener(new View.OnClickListener() {
                                    // num is copied from likeNum when the listener is created at
                                    // bind time, and each click writes it back. For example, with
                                    // 7 likes on a liked row, a click sends likeState=1, shows 6
                                    // and flashes the -1 label.
                                    int num = bean.getLikeNum();

                                    @Override
                                    public void onClick(View v) {
                                        if (bean.getLike()) {
                                            thumbs(position,"&likeState=1");
                                            likeIdlist.remove((Integer) list.get(position-xiaolist.size()).getArticleId());
                                            num--;
                                            bean.setLikeNum(num);
                                            mzj.thumbs_num.setText(String.valueOf(num));
                                            bean.setLike(false);
                                            mzj.iv_article_thumbs.setImageResource(R.drawable.thumbs_white);
                                            //-1
                                            mzj.remove_one.setVisibility(View.VISIBLE);
                                            mzj.remove_one.startAnimation(animation);
                                            // The label is hidden again after 1000 ms, roughly
                                            // when the shared animation finishes.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mzj.remove_one.setVisibility(View.GONE);
                                                }
                                            }, 1000);



                                        } else {
                                            thumbs(position,"&likeState=0");
                                            // The liked-id list and the count change together, so
                                            // a later bind of this row shows the same state.
                                            likeIdlist.add(list.get(position-xiaolist.size()).getArticleId());
                                            num++;
                                            bean.setLikeNum(num);
                                            mzj.thumbs_num.setText(String.valueOf(num));
                                            bean.setLike(true);
                                            mzj.iv_article_thumbs.setImageResource(R.drawable.thumbs_blue);
                                            //+1
                                            mzj.add_one.setVisibility(View.VISIBLE);
                                            mzj.add_one.startAnimation(animation);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mzj.add_one.setVisibility(View.GONE);
                                                }
                                            }, 1000);
                                        }
                                    }
                                });
                        zujian.user.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(mContext,
                                        HomePagerActivity.class);
                                // The author's userId is passed so the home page opens for that
                                // user.
                                intent.putExtra("userId",
                                        list.get(position-xiaolist.size()).getUserId());
                                startActivity(intent);
                            }
                        });
                        zujian.ll_article_item
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            View v) {
                                        /**
                                         * 当从文章详情界面返回时，本页面才实行刷新，防止每次每次进入本页面都刷新
                                         */
                                        second = true;
                                        // Id, star and like are read from list when clicked, so
                                        // they reflect any star or thumbs clicks made before.
                                        int artid = list.get(position-xiaolist.size())
                                                .getArticleId();
                                        Boolean star = list.get(position-xiaolist.size())
                                                .getStar();
                                        Boolean like = list.get(position-xiaolist.size())
                                                .getLike();
                                        Intent intent = new Intent();
                                        intent.setClass(mContext,
                                                PostDetailsActivity.class);
                                        intent.putExtra("Id", artid);
                                        intent.putExtra("star", star);
                                        intent.putExtra("like", like);
                                        startActivity(intent);
                                    }
                                });
                        zujian.iv_article_share
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            View v) {
                                        // Non-lawyers cannot share: users whose verification is
                                        // pending get dialog1(1), all others get dialog1(0).
                                        // Lawyers fetch share data with shareType=2.
                                        if (!MyApp.userData.isLawyer) {
                                            if (MyApp.userData.isVerification) {
                                                dialog1(1);
                                            } else {
                                                dialog1(0);
                                            }
                                        } else {
                                            // For example, article 15 gives
                                            // ?shareType=2&articleId=15.
                                            String pm1 = "?shareType=2&" +
                                                    "articleId="
                                                    + list.get(position-xiaolist.size())
                                                    .getArticleId();
                                            share(pm1);
                                        }
                                    }
                                });
                        break;
                }
            return convertView;
        }

        /**
         * Holds the views of an article row. add_one and remove_one are the +1 and -1 labels that
         * flash after a thumbs click.
         */
        public final class Zujian {
            public ImageView user,iv_article_share,iv_article_star,iv_article_thumbs;
            public TextView name,major,address,practice_time,label,content,time,thumbs_num,comment_num,
                    add_one,remove_one;
            public Button type;
            public LinearLayout ll_article_item;
        }

        /**
         * Holds the views of a summary row: its title and the layout that takes the click.
         */
        public class ViewHolder1{
            TextView title;
            LinearLayout ll_xiao;
        }

    }
    /**
     * Written for each article row in onSuccess before being copied into that row's bean. It stays
     * empty until the first row is parsed.
     */
    String startPractice = "";
}
