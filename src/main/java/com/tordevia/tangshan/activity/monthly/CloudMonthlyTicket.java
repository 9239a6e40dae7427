/*
 * Shows the user's first monthly-ticket card and leads to the recharge, repayment, records,
 * card-return and real-name screens. initData copies any userId, phoneNo and formal extras into
 * the shared AppConfig. On every showing, onResume posts a signed JSON request to
 * CardUrls.cardParmUrl. The reply fills card, currentCardId and arrearsMonth, and it shows or
 * hides the card panel, the repayment button and the upload button. The recharge and repayment
 * taps build their extras from the fields that this load sets.
 */
package com.tordevia.tangshan.activity.monthly;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseTotalBarActivity;
import com.tordevia.tangshan.bean.qrcode.CardInfo;
import com.tordevia.tangshan.bean.qrcode.CardList;
import com.tordevia.tangshan.bean.qrcode.CardMonthDetail;
import com.tordevia.tangshan.network.api.CardUrls;
import com.tordevia.tangshan.network.api.ContentCallback;
import com.tordevia.tangshan.network.api.RequestSigner;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.DateUtil;
import com.tordevia.tangshan.util.DecimalUtil;
import com.tordevia.tangshan.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 云月票主页: the user's cloud monthly ticket card, its balance, and the way to its recharge,
 * repayment, records, card return and real-name screens.
 */
public class CloudMonthlyTicket extends BaseTotalBarActivity implements View.OnClickListener {

    /** The card the monthly screens act on, set from the card list. */
    public static String currentCardId;

    private TextView tvCardNo;
    private TextView tvBalance;
    private Button btnRepayment;
    private Button btnUploadInfo;
    private View llCard;
    /**
     * The first card of the last successful reply. It is null until a reply arrives, and a later
     * failed reply leaves it as it was.
     */
    private CardInfo card;
    /**
     * The last entry in the card's detail list whose wMoney is negative. It is null when there is
     * none, and the repayment button is hidden in that case.
     */
    private CardMonthDetail arrearsMonth;
    private Context context;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_monthly_ticket;
    }

    @Override
    public void initView() {
        context = this;
        setTitleText(getString(R.string.cloud_monthly_ticket));
        tvCardNo = findViewById(R.id.tv_card_no);
        tvBalance = findViewById(R.id.tv_balance);
        llCard = findViewById(R.id.ll_card);
        btnRepayment = findViewById(R.id.btn_repayment);
        btnUploadInfo = findViewById(R.id.btn_upload_info);
        // All five buttons share this activity as their listener. onClick's default branch treats
        // any id other than the first four as the upload button.
        for (int id : new int[]{R.id.btn_recharge, R.id.btn_repayment, R.id.btn_records, R.id.btn_cancel_card, R.id.btn_upload_info}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_recharge:
                // Takes the first day of this month, moves it one month on and cuts it back to
                // yyyyMM. For 202412 this gives 20241201, then 20250101, then 202501, so Calendar
                // handles the change of year.
                String nextMonth = DateUtil.getNextMonthDate(DateUtil.getCurrentYearMonth() + "01").substring(0, 6);
                intent = new Intent(context, MonthlyTicketRecharge.class);
                // A month counts as having its first recharge when the card's detail list has an
                // entry for it. monthOf needs card to be loaded already.
                intent.putExtra("currentMonthIsHaveFirstRecharge", monthOf(DateUtil.getCurrentYearMonth()) != null);
                intent.putExtra("nextMonthIsHaveFirstRecharge", monthOf(nextMonth) != null);
                // The balance is passed as the integer string that the balance text shows divided
                // by 100. A non-integer string throws NumberFormatException here.
                intent.putExtra("balanceMoney", Integer.parseInt(card.getCardMoney()));
                break;
            case R.id.btn_repayment:
                intent = new Intent(context, RepaymentActivity.class);
                // The arrears amount is the negative wMoney as an int, passed with that month's
                // year and month. The button is shown only when a load found an arrears month.
                intent.putExtra("arrears", Integer.parseInt(arrearsMonth.getwMoney()));
                intent.putExtra("arrearsYear", arrearsMonth.getYear());
                intent.putExtra("arrearsMonth", arrearsMonth.getMonth());
                break;
            case R.id.btn_records:
                intent = new Intent(context, RecordsActivity.class);
                break;
            case R.id.btn_cancel_card:
                intent = new Intent(context, CancelCardActivity.class);
                break;
            default:
                intent = new Intent(context, UploadPersonalInfo.class);
                break;
        }
        startActivity(intent);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Extras missing from the intent leave the shared AppConfig values unchanged, and formal
        // also falls back to its current value.
        if (intent.hasExtra("userId")) {
            AppConfig.userId = intent.getStringExtra("userId");
        }
        if (intent.hasExtra("phoneNo")) {
            AppConfig.phoneNum = intent.getStringExtra("phoneNo");
        }
        AppConfig.formal = intent.getBooleanExtra("formal", AppConfig.formal);
    }

    /** The card list is asked again each time the screen shows, so a payment or return made on another screen is seen. */
    @Override
    protected void onResume() {
        super.onResume();
        loadCard();
    }

    /**
     * Finds the detail entry whose year followed by month equals the given yyyyMM. For 202405 to
     * match, the detail's month has to be the two characters "05". Returns null when there is no
     * list or no match.
     */
    private CardMonthDetail monthOf(String yearMonth) {
        if (card.getDetail() != null) {
            for (CardMonthDetail detail : card.getDetail()) {
                if (yearMonth.equals(detail.getYear() + detail.getMonth())) {
                    return detail;
                }
            }
        }
        return null;
    }

    private void loadCard() {
        showLoading();
        // The timestamp and the userId/cityId pair go to RequestSigner, and the map it returns is
        // sent as the JSON body.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.userId);
        params.put("cityId", AppConfig.cityNo);
        HashMap<String, String> request = RequestSigner.getInstance().buildParams(timestamp, params);
        OkHttpUtils.postString()
                .url(CardUrls.cardParmUrl)
                .content(new Gson().toJson(request))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ContentCallback() {
                    @Override
                    public void handleContent(String content) {
                        dismissLoading();
                        CardList cardList = new Gson().fromJson(content, CardList.class);
                        // A non-200 state, a missing list or an empty list hides the card panel
                        // and shows the server message. In that case card and arrearsMonth keep
                        // any earlier values.
                        if (cardList.getState() != 200 || cardList.getCardList() == null || cardList.getCardList().isEmpty()) {
                            llCard.setVisibility(View.GONE);
                            ToastUtil.showText(context, cardList.getMsg());
                            return;
                        }
                        // Only the first card in the list is used, and its id is shared through
                        // the static currentCardId.
                        card = cardList.getCardList().get(0);
                        currentCardId = card.getCardId();
                        llCard.setVisibility(View.VISIBLE);
                        tvCardNo.setText(String.format(getString(R.string.yun_card_no), card.getCardNo()));
                        // The balance text is cardMoney divided by 100 to two decimals, so "1250"
                        // shows as 12.50.
                        tvBalance.setText(String.format(getString(R.string.yun_balance),
                                DecimalUtil.divide2(card.getCardMoney(), "100", 2)));
                        // Reset before the scan so that a month repaid since an earlier load no
                        // longer shows the button. When several months are negative, the loop
                        // keeps the last one in list order.
                        arrearsMonth = null;
                        if (card.getDetail() != null) {
                            for (CardMonthDetail detail : card.getDetail()) {
                                if (Integer.parseInt(detail.getwMoney()) < 0) {
                                    arrearsMonth = detail;
                                }
                            }
                        }
                        btnRepayment.setVisibility(arrearsMonth == null ? View.GONE : View.VISIBLE);
                        // "1" is a passed real-name check; "0" is waiting for review
                        btnUploadInfo.setVisibility("1".equals(cardList.getCheck()) ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void handleError(Call call, Exception e, int id) {
                        // A network or callback failure only dismisses the spinner and shows a
                        // toast, so the views keep their previous state.
                        dismissLoading();
                        ToastUtil.showText(context, getString(R.string.service_abnormal));
                    }
                });
    }
}
