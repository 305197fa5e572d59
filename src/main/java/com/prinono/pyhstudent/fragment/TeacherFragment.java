/*
 * Shows the teacher list as a letter-indexed, pull-to-refresh contact list. Each onResume empties
 * the list and sends the list request. handler_teacherlist receives the response string, rebuilds
 * datas from ParseTeacherList, recomputes each sort letter in getDatas, wires the SideBar and
 * passes the list to MyContactAdapter. Pulling down repeats the same request, and onDestroyView
 * cancels queued requests tagged with the context. The click listener reads the datas field, which
 * the handler points at the same rebuilt list the adapter gets.
 */
package com.prinono.pyhstudent.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prinono.pyhstudent.LitePalApplication;
import com.prinono.pyhstudent.Parsepakage.ParseTeacherList;
import com.prinono.pyhstudent.R;
import com.prinono.pyhstudent.activity.StudentConfirmActivity;
import com.prinono.pyhstudent.activity.TutorDetailsActivity;
import com.prinono.pyhstudent.contact.CharacterParser;
import com.prinono.pyhstudent.contact.MyCantactModel;
import com.prinono.pyhstudent.contact.MyContactAdapter;
import com.prinono.pyhstudent.contact.SideBar;
import com.prinono.pyhstudent.utils.MyFragment;
import com.prinono.pyhstudent.utils.UrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 老师信息Fragment
 */
@SuppressLint("ValidFragment")
public class TeacherFragment extends MyFragment{

    private String path = UrlConfig.TEACHER_LIST;
    private String result_teacherlist;
    /**
     * Parameters for the list request. This class only clears them, so the request goes out with
     * none.
     */
    private HashMap<String, String> hs_teacherlist = new HashMap<String, String>();
    private SideBar sideBar;
    private MyContactAdapter adapter;
    private TextView dialog;
    private Context context;
    /**
     * Backing list shared with the adapter. The response handler replaces it with the list
     * returned by getDatas.
     */
    private List<MyCantactModel> datas = new ArrayList<>();
    private PullToRefreshListView sortListView;

    /**
     * The passed context is used for inflation, the adapter, intents and request cancellation.
     */
    public TeacherFragment(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_contact,null);
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sortListView = (PullToRefreshListView) view.findViewById(R.id.country_lvcountry);
        sideBar.setTextView(dialog);
        adapter = new MyContactAdapter(datas, context);
        sortListView.setAdapter(adapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header as row 0, so position 1 maps to datas
                // index 0.
                MyCantactModel model = datas.get(position-1);
                // Rows with is_queren "1" open the confirmation screen with only coach_id. Other
                // rows open tutor details with coach_id, head and name.
                if (model.getIs_queren().equals("1")){
                    Intent intent = new Intent(context,StudentConfirmActivity.class);
                    intent.putExtra("coach_id",model.getCoach_id());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(context,TutorDetailsActivity.class);
                    intent.putExtra("coach_id",model.getCoach_id());
                    intent.putExtra("head",model.getHead());
                    intent.putExtra("name",model.getName());
                    startActivity(intent);
                }
            }
        });
        //加载
        sortListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down resends the same request, and the handler ends the spinner when the
                // response arrives.
                myRequest(LitePalApplication.getInstance().getRequestQueue(), path, context, handler_teacherlist, hs_teacherlist);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

        });

        return view;
    }

    private Handler handler_teacherlist = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            /*拿到老师信息解析后放入集合*/
            result_teacherlist = (String) msg.obj;
            // The spinner is closed before parsing, so it ends even when the response has no data.
            sortListView.onRefreshComplete();
            ParseTeacherList teacherList = ParseTeacherList.objectFromData(result_teacherlist);
            // A null data field leaves the current list untouched.
            if (teacherList.getData()!=null){
                datas.clear();
                for (int i=0;i<teacherList.getData().size();i++){
                    ParseTeacherList.DataBean data = teacherList.getData().get(i);
                    MyCantactModel model = new MyCantactModel();
                    model.setHead(data.getHead());
                    model.setName(data.getName());
                    // name_py is stored here, but getDatas below overwrites every sort letter from
                    // the name.
                    model.setSortLetters(data.getName_py());
                    model.setSign(data.getProfile());
                    model.setCoach_id(data.getCoach_id());
                    model.setApprove_jianshen(data.getApprove_jianshen());
                    model.setApprove_xianti(data.getApprove_xianti());
                    // is_queren is stored as text so the adapter and the click listener can
                    // compare it with "1".
                    model.setIs_queren(String.valueOf(data.getIs_queren()));
                    datas.add(model);
                }
                // getDatas returns a new list holding the same models. The adapter keeps the old
                // list until updateListView below.
                datas = getDatas(datas);
                //右边字母滑动设置
                sideBar.setOnSelectChangeListener(new SideBar.OnSelectChangeListener() {
                    public void onSelectChange(String l) {
                        int ascii = l.charAt(0);
                        // 该字母首次出现的位置
                        int position = adapter.getPositionFroAscii(ascii);
                        if (position != -1) {
                            // One is added to skip the pull-to-refresh header row, mirroring the
                            // minus one in the click listener.
                            sortListView.getRefreshableView().setSelection(position + 1);
                        }
                    }
                });
                adapter.updateListView(datas);
            }
        }
    };

    /**
     * Sets each model's sort letter to the upper-cased first character of the spelling from
     * CharacterParser.getSelling, or "#" when that is not A–Z. Example: a spelling starting with
     * "z" gives "Z". A null name uses "##", which gives "#".
     */
    private List<MyCantactModel> getDatas(List<MyCantactModel> array) {
        List<MyCantactModel> datas = new ArrayList<>();

        for (int i=0;i<array.size();i++) {

            //汉字转换成拼音
            MyCantactModel sortModel = array.get(i);
            String pinyin;
            if (sortModel.getName() == null) {
                pinyin = "##";
            } else {
                CharacterParser characterParser = CharacterParser.getInstance();
                pinyin = characterParser.getSelling(sortModel.getName());
            }
            String sortString = pinyin.substring(0, 1).toUpperCase();

            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString);
            } else {
                sortModel.setSortLetters("#");
            }
            datas.add(sortModel);
        }
        return datas;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The list is emptied and drawn empty before each fetch, so returning to the fragment
        // shows no old rows while the request runs.
        datas.clear();
        adapter.updateListView(datas);
        hs_teacherlist.clear();
        myRequest(LitePalApplication.getInstance().getRequestQueue(), path, context, handler_teacherlist, hs_teacherlist);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Asks the shared queue to cancel requests whose tag is this context.
        LitePalApplication.getInstance().getRequestQueue().cancelAll(context);
    }
}
