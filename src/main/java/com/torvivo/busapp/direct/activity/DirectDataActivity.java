/*
 * Shows one direct bus route: it loads the stations for a route id and direction, lets the rider
 * pick a ticket period and a seat count, then locks seats and opens the order screen. onCreate
 * reads the launch extras, wires the views and calls getNet, whose response reaches getStation to
 * fill the header and station list and to post a LineDataEvent. The chosen departure arrives as a
 * LockingDataEvent on EventBus and fills the selection fields that the count and buy buttons read.
 * The buy button runs LockingTicket, and a PayStutasEvent either closes the screen or flips the
 * direction and reloads. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.torvivo.busapp.direct.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.coorchice.library.SuperTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.torvivo.busapp.R;
import com.torvivo.busapp.direct.adapter.StationAdapter;
import com.torvivo.busapp.direct.bean.DirectStationBean;
import com.torvivo.busapp.direct.bean.RouteLockSeatBean;
import com.torvivo.busapp.direct.bean.UrlBean;
import com.torvivo.busapp.direct.dialog.DialogToast;
import com.torvivo.busapp.direct.fragment.TicketFragmentAdapter;
import com.torvivo.busapp.direct.net.DirectNet;
import com.torvivo.busapp.direct.net.NetCallback;
import com.torvivo.busapp.direct.utils.LineDataEvent;
import com.torvivo.busapp.direct.utils.LockingDataEvent;
import com.torvivo.busapp.direct.utils.PayStutasEvent;
import com.torvivo.busapp.direct.view.DirectPagerTitleView;
import com.torvivo.busapp.direct.view.NoScrollViewPager;
import com.torvivo.commom.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DirectDataActivity extends BaseDirectActivity {

    public static Handler mHandler;

    private AppBarLayout appBarLayout;
    private ImageView returnIv;
    private TextView lineName, startSite, endSite, stationNum,buyTicket;
    private ImageView toTopIv,ticketAdd,ticketSub,reversingIv;
    private SuperTextView btnNub;
    private LinearLayout openStation;

    private StationAdapter mStationAdapter;
    private RecyclerView mRecyclerView;

    private NoScrollViewPager mViewPager;
    private MagicIndicator magicIndicator;
    private TicketFragmentAdapter ticketFragmentAdapter;
    private View ceshi;
    LinearLayout ticketLin;

    public void getDataHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    DirectNet stationNet = new DirectNet();
    private int lineId = 0;
    private int lineType = 0;//0单、1上行、2反行
    /**
     * maxTicket stays -1 while no departure is selected, and both count buttons test for that
     * value before changing ticketNum.
     */
    private int maxTicket = -1,ticketType = 0;//车票日期类型0日，1周，2月
    /**
     * A departPlanid of 0 means no departure is selected; the buy button refuses to lock seats
     * until receive(LockingDataEvent) sets a nonzero id.
     */
    private int departPlanid = 0;
    private String ticketDate = "";
    /**
     * The seat count is kept between 1 and maxTicket by the add and subtract buttons, and is reset
     * to 1 on every LockingDataEvent.
     */
    private int ticketNum = 1;

    /**
     * Requests the station list for the current lineId and lineType; both are read when the call
     * is made, so after a direction flip it fetches the other direction.
     */
    public void getNet() {
        DialogToast.showLoadingDialog(this);//显示加载框
        Map<Object, Object> map = new HashMap<>();
        map.put("DIRECTION", lineType);
        map.put("ROUTE_ID", lineId);
        stationNet.requestHandleTrackData(this, DirectStationBean.class, UrlBean.ROUTESTATIONNAME, map);
        stationNet.setDialogListener(new NetCallback() {
            @Override
            public void success(Object result) {
                // The loading dialog is dismissed before the result is checked, so it closes even
                // when the result is null or carries an error code.
                DialogToast.dialogdismiss();
                if (result != null) {
                    DirectStationBean bean = (DirectStationBean) result;
                    // Only "000000" leads on to getStation; "400011" and "400002" get a fixed
                    // apology toast, and any other code shows the server's own RSPMSG.
                    if (bean.getRSPCD().equals("000000")) {
                        getStation(bean);
                    } else if(bean.getRSPCD().equals("400011") || bean.getRSPCD().equals("400002")){
                        Toast.makeText(DirectDataActivity.this, "服务器开小差了，程序员哥哥正在紧急修复", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(DirectDataActivity.this, bean.getRSPMSG(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void failure(Object result) {
                DialogToast.dialogdismiss();
            }
        });
    }

    /**
     * 加载站点
     */
    private void getStation(DirectStationBean stationBean){
        // Fills the start and end names from the response body; with zero via stations the expand
        // control is set INVISIBLE, so it keeps its layout space but cannot be tapped.
        startSite.setText(stationBean.getBODY().getSTART_STATION());
        endSite.setText(stationBean.getBODY().getEND_STATION());
        if(stationBean.getBODY().getVIA_STATION_COUNT() == 0){
            openStation.setVisibility(View.INVISIBLE);
        }else{
            stationNum.setText(stationBean.getBODY().getVIA_STATION_COUNT() + "站");
        }

        // Posted after every successful load, including reloads after a direction flip, so
        // listeners always get the route id and direction that were just shown.
        EventBus.getDefault().post(new LineDataEvent(lineId,lineType));

        //站点以及高度
        mList = stationBean.getBODY().getVIA_STATION_LIST();
        // The list height is fixed at 24dp per station, so the RecyclerView shows every row inside
        // the collapsing layout; for example, 10 stations give 240dp converted to pixels. If the
        // body has no list, the height and the adapter data stay as they were.
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        linearParams.weight = -1;
        if(mList != null){
            linearParams.height = ViewUtil.dp2px(this, 24) * mList.size();
            mRecyclerView.setLayoutParams(linearParams);
            mStationAdapter.setNewData(mList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_data);
        // Registration happens before any event is posted here, so the LockingDataEvent posted on
        // a page change also reaches this activity's own receive method.
        EventBus.getDefault().register(this);
        this.BlackBar(true);
        // The launching intent must carry extras with lineId, lineType, routeType and lineName;
        // missing int keys read as 0 and a missing name as null.
        Bundle bundle = this.getIntent().getExtras();
        lineId = bundle.getInt("lineId");
        lineType = bundle.getInt("lineType");
        routeType = bundle.getInt("routeType");
        linename = bundle.getString("lineName");

        lineName = findViewById(R.id.lineName);
        lineName.setText(linename);
        mapIv = findViewById(R.id.mapIv);
        // The map screen gets lineId and lineType as they are when tapped, so after a direction
        // flip it opens on the new direction.
        mapIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DirectDataActivity.this,DirectMapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("lineId",lineId);
                bundle.putInt("lineType",lineType);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        appBarLayout = findViewById(R.id.appBarLayout);
        // The back-to-top button is hidden at offset 0, which is fully expanded, and shown once
        // the bar has scrolled more than 200 px or has fully collapsed. The second test covers
        // bars whose total range is under 200 px: with a range of 150, an offset of -150 shows it.
        // Between those cases the state is left as it is, because the inner branch only sets
        // VISIBLE on a button that is already visible.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if(verticalOffset == 0){
                    toTopIv.setVisibility(View.GONE);
                }else{
                    if(Math.abs(verticalOffset) > 200){
                        toTopIv.setVisibility(View.VISIBLE);
                    }else if(Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()){//完全关闭
                        toTopIv.setVisibility(View.VISIBLE);
                    }else if(toTopIv.getVisibility() == View.VISIBLE){//半开
                        if(Math.abs(verticalOffset) > 0 && Math.abs(verticalOffset) <200){
                            toTopIv.setVisibility(View.VISIBLE);
                        }else if(Math.abs(verticalOffset) == 0){
                            //完全展开
                        }
                    }
                }
            }
        });

        toTopIv = findViewById(R.id.toTopIv);
        toTopIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding the bar brings the offset back to 0, and the listener above then hides
                // the button.
                appBarLayout.setExpanded(true);
            }
        });

        returnIv = findViewById(R.id.returnIv);
        returnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        startSite = findViewById(R.id.startSite);
        endSite = findViewById(R.id.endSite);
        btnNub = findViewById(R.id.btnNub);
        stationNum = findViewById(R.id.stationNum);

        // mDataList supplies the three ticket-period titles; an offscreen limit of 3 keeps every
        // page built while the rider switches between them.
        ticketFragmentAdapter = new TicketFragmentAdapter(getSupportFragmentManager(),mDataList);
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageSelected(int position) {
                // On a tab change the page index is posted as a String, followed by a
                // LockingDataEvent built from null and zeros. receive(LockingDataEvent) in this
                // class resets its selection when the date is null, so switching the period drops
                // the chosen departure and the seat count.
                EventBus.getDefault().post(position+"");
                EventBus.getDefault().post(new LockingDataEvent(null,0,0,0));
            }
            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        // The adapter is set before initMagicIndicator runs below, which binds the tab strip to
        // this pager and so needs mViewPager already assigned.
        mViewPager.setAdapter(ticketFragmentAdapter);

        /** 顶部以及底部tab */
        initMagicIndicator();

        /** 站点列表 */
        ticketLin = findViewById(R.id.ticketLin);
        mRecyclerView = findViewById(R.id.recycler_week);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; getStation supplies the list once the route response
        // arrives.
        mStationAdapter = new StationAdapter(R.layout.station_w_item,null,this);
        mRecyclerView.setAdapter(mStationAdapter);
        reversingIv = findViewById(R.id.reversingIv);
        reversingIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than 1 becomes 1, so a lineType of 0 from the extras turns into
                // 1 on the first tap, and after that it alternates between 1 and 2.
                if(lineType == 1){
                    lineType = 2;
                }else{
                    lineType = 1;
                }
                getNet();
            }
        });
        // Only round-trip routes keep the direction toggle usable; on other routes it is hidden
        // but keeps its space.
        if(routeType != 2){//1单向，2往返
            reversingIv.setVisibility(View.INVISIBLE);
        }


        getNet();//请求数据

        openStation = findViewById(R.id.openStation);
        // The collapsed control and the station list swap visibility: tapping the control shows
        // the list, and tapping any station collapses it again.
        openStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStation.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        });

        mStationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openStation.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        });

        buyTicket = findViewById(R.id.buyTicket);
        ticketAdd = findViewById(R.id.ticketAdd);
        ticketSub = findViewById(R.id.ticketSub);
        ticketAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a departure is chosen only a toast is shown; after that the count stops at
                // maxTicket. With a max of 3 and a count of 3, a tap shows "不能再多啦！" and the count
                // stays at 3. The label is refreshed in every case.
                if(maxTicket == -1){
                    Toast.makeText(DirectDataActivity.this,"请选择乘车班次",Toast.LENGTH_SHORT).show();
                }else{
                    if(ticketNum >= maxTicket){
                        Toast.makeText(DirectDataActivity.this,"不能再多啦！",Toast.LENGTH_SHORT).show();
                    }else{
                        ticketNum = ticketNum + 1;
                    }
                }
                btnNub.setText(ticketNum + "");
            }
        });
        ticketSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(maxTicket == -1){
                    Toast.makeText(DirectDataActivity.this,"请选择乘车班次",Toast.LENGTH_SHORT).show();
                }else{
                    // The count never goes below 1; at 1 the tap only shows a toast.
                    if(ticketNum == 1){
                        Toast.makeText(DirectDataActivity.this,"不能再少啦！",Toast.LENGTH_SHORT).show();
                    }else{
                        ticketNum = ticketNum - 1;
                    }
                }
                btnNub.setText(ticketNum + "");
            }
        });

        buyTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seats are locked only after a LockingDataEvent has supplied a departure id.
                if(departPlanid == 0){
                    Toast.makeText(DirectDataActivity.this,"请选择乘车班次",Toast.LENGTH_SHORT).show();
                }else{
                    LockingTicket();
                }
            }
        });

    }

    @Subscribe
    public void receive(PayStutasEvent event) {
        // The status values "-1" and "3" close the screen, while "isReturn" flips the direction
        // the same way the reverse button does and reloads the stations.
        if("-1".equals(event.getPayStatus())){
            finish();
        }else if("3".equals(event.getPayStatus())){//支付结果
            finish();
        }else if("isReturn".equals(event.getPayStatus())){//支付结果
            if(lineType == 1){
                lineType = 2;
            }else{
                lineType = 1;
            }
            getNet();
        }
    }

    DirectNet lockingTicket = new DirectNet();
    /**
     * The buy button is disabled for the whole request and re-enabled in both the success and
     * failure callbacks, so no second lock can be sent while one is pending. The request carries
     * the chosen date, departure id, seat count and period type.
     */
    private void LockingTicket() {
        buyTicket.setEnabled(false);
        DialogToast.showLoadingDialog(this);//显示加载框
        Map<Object, Object> map = new HashMap<>();
        map.put("DATE",ticketDate);
        map.put("DEPART_PLAN_ID",departPlanid);
        map.put("TAKE_BUS_PEOPLE_COUNT",ticketNum);
        map.put("TICKET_DATE_TYPE",ticketType);
        lockingTicket.requestHandleTrackData(this, RouteLockSeatBean.class, UrlBean.ROUTELOCKSEAT, map);
        lockingTicket.setDialogListener(new NetCallback() {
            @Override
            public void success(Object result) {
                DialogToast.dialogdismiss();
                buyTicket.setEnabled(true);
                if (result != null) {
                    RouteLockSeatBean bean = (RouteLockSeatBean) result;
                    // On success the whole RouteLockSeatBean goes to OrderDataActivity as the
                    // Serializable extra "data"; error codes are handled the same way as in
                    // getNet.
                    if ("000000".equals(bean.getRSPCD())) {
                        Intent intent = new Intent(DirectDataActivity.this,OrderDataActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data",bean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if(bean.getRSPCD().equals("400011") || bean.getRSPCD().equals("400002")){
                        Toast.makeText(DirectDataActivity.this, "服务器开小差了，程序员哥哥正在紧急修复", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(DirectDataActivity.this, bean.getRSPMSG(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void failure(Object result) {
                DialogToast.dialogdismiss();
                buyTicket.setEnabled(true);
            }
        });
    }

    private String linename;
    private int routeType;//1单向，2往返
    private ImageView mapIv;

    @Subscribe
    public void receive(LockingDataEvent event) {
        // A null lock date clears every selection field back to the "nothing chosen" values the
        // buttons test for. Otherwise the event's limits are copied. The count returns to 1 in
        // both branches, so a count of 4 from one departure cannot carry over to a new departure
        // whose max is 2.
        if(event.getLockDate() == null){
            maxTicket = -1;//最大可参数
            ticketType = 0;//车票日期类型0日，1周，2月
            departPlanid = 0;
            ticketDate = null;
            ticketNum = 1;
        }else{
            maxTicket = event.getMaxTicket();//最大可参数
            ticketType = event.getTicketType();//车票日期类型0日，1周，2月
            departPlanid = event.getDepartPlanId();
            ticketDate = event.getLockDate();
            ticketNum = 1;
        }
        btnNub.setText(ticketNum + "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the registration made in onCreate, so after destroy the activity no longer
        // receives route, locking or payment events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * CHANNELS is static, so it is set when the class loads, before this instance field runs, even
     * though it is declared below; Arrays.asList gives a fixed-size view of those three titles.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private static final String[] CHANNELS = new String[]{"日票", "周票", "月票"};
    private Boolean aaa = true;
    private List<String> mList = new ArrayList<>();

    /**
     * Holds the screen width in pixels; it is filled in initMagicIndicator and given to every tab
     * title view.
     */
    private int magicWidth = 0;
    /**
     * Builds the period tab strip for mViewPager: each title tap moves the pager to its index, and
     * ViewPagerHelper.bind keeps the indicator in step with page scrolling.
     */
    private void initMagicIndicator() {
        magicIndicator = findViewById(R.id.magic_indicator);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        magicWidth = dm.widthPixels;//显示屏宽度

        magicIndicator.setBackgroundResource(R.drawable.magic_shape);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows mDataList, with 0 for a null list.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                DirectPagerTitleView directPagerTitleView = new DirectPagerTitleView(context,magicWidth);
                directPagerTitleView.setText(mDataList.get(index));
                directPagerTitleView.setTextColor(getResources().getColor(R.color.directMain));
                directPagerTitleView.setClipColor(getResources().getColor(R.color.directGray));
                directPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return directPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The pill fills the navigator height minus a 1dp border at the top and bottom,
                // with its radius at half its height and its top offset by one border. For
                // example, a 40 px navigator with a 3 px border gives a 34 px line with a 17 px
                // radius, placed 3 px down.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float navigatorHeight = context.getResources().getDimension(R.dimen.common_navigator_height);
                float borderWidth = UIUtil.dip2px(context, 1);
                float lineHeight = navigatorHeight - 2 * borderWidth;
                indicator.setLineHeight(lineHeight);
                indicator.setRoundRadius(lineHeight / 2);
                indicator.setYOffset(borderWidth);
                indicator.setColors(getResources().getColor(R.color.directMain));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }
}
