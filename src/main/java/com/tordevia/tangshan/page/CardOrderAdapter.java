/*
 * Binds a two-level list in which each group is a card and its children are that card's orders.
 * Each group's children are a header row at child 0, then one row per order, plus a trailing "show
 * more" row when the stored page index exceeds 11. Group i of cards is paired with list i of
 * orderGroups, so the two lists must stay aligned. Tapping an order opens its detail screen, or,
 * for state "0", re-queries that order on a worker thread. That worker fills the shared orders
 * list and posts codes to the handler.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.bean.CardsBean;
import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.network.ServiceClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.IntentNavigator;
import com.tordevia.tangshan.util.NotifyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class CardOrderAdapter extends BaseExpandableListAdapter{
	private Context context;
	private List<CardsBean> cards;
	private List<List<Order>> orderGroups;
	private int pageIndex;
	/**
	 * Written by the query worker thread and read by the handler's case 2062, which only ever uses
	 * element 0.
	 */
	private List<Order> orders = new ArrayList<Order>();	//记录查询返回的数据
	/**
	 * Created without a Looper argument, so it runs on the thread that builds the adapter and is
	 * the only way worker threads reach the views. Code 0 shows msg.obj, 2062 opens the first
	 * queried order, and 1008 is posted for any exception in queryOrder.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				NotifyHelper.show(context, msg.obj.toString());
				break;
			case 2062:
				
				// Only posted after at least one order was added, so index 0 exists when this
				// runs.
				IntentNavigator.openOrderDetail(context, orders.get(0));
				
				break;
			case 1008:
				NotifyHelper.show(context, "连接服务器超时，请稍后再试");
				
			}
		}
	};
	
	public CardOrderAdapter(Context context,List<CardsBean> cards,List<List<Order>> orderGroups){
		this.context = context;
		this.cards = cards;
		this.orderGroups = orderGroups;
	}
    /**
     * 显示消息
     * @param msg
     */
    private void showMessage(String msg){
        // Wraps the text as code 0 so it can be shown from a worker thread through the handler.
        Message m = new Message();
        m.what = 0;
        m.obj = msg;
        handler.sendMessage(m);
    }
    /**
     * 查询交易状态
     */
    private void queryOrder(String orderNo)
	{

		try
		{
			// Builds the order-query request for a single order number on the first page, with a
			// page size of 10.
			JSONObject json = new JSONObject();

			json.put("IMEI", AppConfig.imei);
			json.put("USERID", AppConfig.userId);
			json.put("STARTTIME", "");
			json.put("ENDTIME", "");
			json.put("ISPAGE", "1");
			json.put("PAGESIZE", 10);
			json.put("PAGE", "1");
			json.put("CITYNO", AppConfig.cityNo);
			json.put("SEARCHTYPE", "-1");
			json.put("ORDERNO", orderNo);
			json.put("ORDERTYPE", "");
			json.put("CALLTIME", System.currentTimeMillis());
			// The signature is computed from the JSON as filled up to this point, so SIGN has to
			// be added after every other field.
			json.put("SIGN", AppDes.MD5(ServiceClient.buildSignString(json, new String[]{})));
			
			// A blocking network call, which is why queryOrder is only ever started on a new
			// Thread and never on the handler's thread.
			String retText = ServiceClient.sendRequest("", json.toString().replace("\\", ""));
			QueryOrderBean bean = GsonUtil.jsonToBean(retText, QueryOrderBean.class);
			String retCode = bean.getRETCODE();
			String retMsg = bean.getRETMSG();

            // Only "9000" counts as success; any other code shows the server's RETMSG through
            // showMessage.
            if ("9000".equals(retCode))
            {

            	List<QueryOrderBean.ORDER> out = bean.getORDER();
            	int count = out == null ? 0 : out.size();

            	// Cleared before filling so results from an earlier query never mix in. On an
            	// empty result nothing is posted and the tap shows nothing.
            	orders.clear();
            	
                if (!(out == null || count == 0))
                {
                    for (int i = 0; i < count; i++)
                    {
                    	QueryOrderBean.ORDER oItem = out.get(i);
                    	
                    	Order o = new Order();

                    	o.setCardNo(oItem.getCARDNO());
						o.setCityNo(oItem.getCITYNO());
						o.setFinishTime(oItem.getFINISHTIME());
						o.setOrderMoney(oItem.getORDERMONEY());
						o.setOrderNo(oItem.getORDERNO());
						o.setOrderState(oItem.getORDERSTATE());
						o.setOrderTime(oItem.getORDERTIME());
						o.setOrderType(oItem.getORDERTYPE());
						o.setPayTime(oItem.getPAYTIME());
						o.setPoundage(oItem.getPOUNDAGE());
						o.setPayType(oItem.getPAYTYPE());
						o.setSupplyType(oItem.getSUPPLYTYPE());
						o.setThirdOrderNo(oItem.getTHIRDORDERNO());

                        orders.add(o);
                    }

                    // Posted after the list is fully built, so the handler sees all converted
                    // orders.
                    handler.sendEmptyMessage(2062);
                }

            }
            else
            {   
            	showMessage(retMsg);
            }

		}
		catch (Exception e)
		{
			if (AppConfig.debug)
				System.out.println(e);
			
			handler.sendEmptyMessage(1008);
		}
	
	}
	
	public void setPageIndex(int pageIndex){
		// Stores one more than the argument. For example, setPageIndex(11) stores 12, which passes
		// the > 11 checks and adds the "show more" row.
		this.pageIndex = pageIndex + 1;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (pageIndex > 11 && childPosition == orderGroups.get(groupPosition).size()) {	//显示更多按钮
			return "";
		}
		return orderGroups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition,final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		// Only childPosition == size + 1 skips this block; that slot is the "show more" row
		// handled below.
		if (childPosition - 1 != orderGroups.get(groupPosition).size()) {
			if (childPosition == 0) {//显示头部
				// Child 0 is the header, so order rows use childPosition - 1. Rows are inflated
				// fresh each time rather than reusing convertView.
				convertView = LayoutInflater.from(context).inflate(R.layout.order_title, null);
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
				RelativeLayout r1 = (RelativeLayout) convertView.findViewById(R.id.content);
				
				OrderItemHolder holder = new OrderItemHolder();
				convertView.setTag(holder);
				holder.moneyView = (TextView) convertView.findViewById(R.id.order_moneny);
				holder.timeView = (TextView) convertView.findViewById(R.id.order_orderTime);
				holder.stateView = (TextView) convertView.findViewById(R.id.order_orderState);

				String money = orderGroups.get(groupPosition).get(childPosition - 1).getOrderMoney();
				String time = orderGroups.get(groupPosition).get(childPosition - 1).getOrderTime();
				String state = orderGroups.get(groupPosition).get(childPosition - 1).getOrderState();
				holder.moneyView.setText(money + "");
				// Takes the first eight characters as year, month and day; "12345678" becomes
				// "1234-56-78". A time shorter than eight characters throws
				// StringIndexOutOfBoundsException.
				holder.timeView.setText(time.substring(0,4)+"-"+time.substring(4,6)+"-"+time.substring(6,8));

				String supplyTime = orderGroups.get(groupPosition).get(childPosition - 1).getSupplyTime();
				
				// A non-numeric state throws NumberFormatException. States not listed keep the
				// layout's default text and color.
				if(Integer.valueOf(state) == 0){
					holder.stateView.setText("");
					holder.stateView.setTextColor(Color.RED);
				}else if(Integer.valueOf(state) == 1){
					holder.stateView.setText("已付款，待补登");
					holder.stateView.setTextColor(Color.RED);
					// 有补登时间时加下划线
					if(supplyTime != null && !supplyTime.equals("")){
						// setFlags replaces all paint flags with underline plus fake bold; this is
						// applied only to state 1 rows that have a supply time.
						holder.stateView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
					}

				}else if (Integer.valueOf(state) == 2){
                    holder.stateView.setText("");
                    holder.stateView.setTextColor(Color.GREEN);
				}else if (Integer.valueOf(state) == 7){
					holder.stateView.setText("");
					holder.stateView.setTextColor(Color.GRAY);
				}else if (Integer.valueOf(state) == 9){
					holder.stateView.setText("");
					holder.stateView.setTextColor(Color.BLUE);
                }
				else if (Integer.valueOf(state) == 6){
					holder.stateView.setText("");
					holder.stateView.setTextColor(Color.DKGRAY);
				}else if (Integer.valueOf(state) == 5){
					holder.stateView.setText("");
					holder.stateView.setTextColor(Color.BLUE);
				}else if(Integer.valueOf(state) == 8){
					holder.stateView.setText("");
					holder.stateView.setTextColor(Color.RED);
				}
				
				//监听条目
				r1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// State "0" rows re-query the server on a worker thread, and the handler
						// then opens the first returned order. Any other state opens OrderDetail
						// directly with the cached order.
						if ("0".equals(orderGroups.get(groupPosition).get(childPosition - 1).getOrderState()))
						{//查询交易状态
							new Thread()
							{
							      @Override
							      public void run()
							      {
							    	  queryOrder(orderGroups.get(groupPosition).get(childPosition - 1).getOrderNo());
							      }
							}.start();
						}else{
							Intent intent = new Intent();
							intent.setClass(context, OrderDetail.class);
							
							intent.putExtra("order", orderGroups.get(groupPosition).get(childPosition - 1));
							
							context.startActivity(intent);
						}
					}
				});
			}
		}
		//处理按钮
		if (pageIndex > 11 && childPosition == orderGroups.get(groupPosition).size() + 1) {	//显示更多按钮
			convertView = LayoutInflater.from(context).inflate(R.layout.item_show_more, null);
			TextView moreButton = (TextView) convertView.findViewById(R.id.show_more);
			// The button is hidden when the order count plus one equals pageIndex, that is, when
			// the count equals the value passed to setPageIndex.
			if(orderGroups.get(groupPosition).size() + 1 == pageIndex){
				moreButton.setVisibility(View.GONE);
			}
			moreButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Paging state lives in static fields of TransactionRecords, so every adapter
					// instance shares it.
					TransactionRecords.pagingActive = true;
					TransactionRecords.currentPage += 1;	//分页加1
					new Thread() {		      	
						@Override
						public void run() {
							((TransactionRecords) context).loadOrderPage(TransactionRecords.selectedCardNo, TransactionRecords.currentPage);
						}
					}.start();
					// Runs immediately, not after the load thread finishes.
					notifyDataSetChanged();		//刷新
				}
			});

		}

		return convertView;
	}


	@Override
	public int getChildrenCount(int groupPosition) {
		if (pageIndex > 11) {
			// Returns 0 when orderGroups is empty. Otherwise it returns the order count plus the
			// header, plus the "show more" row when pageIndex > 11. For example, 3 orders with
			// pageIndex 12 gives 5 children.
			return orderGroups.size() == 0 ? 0 : orderGroups.get(groupPosition).size() + 2;
		}else{
			return orderGroups.size() == 0 ? 0 : orderGroups.get(groupPosition).size() + 1;
		}
		
	}

	@Override
	public Object getGroup(int groupPosition) {
		return cards.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return cards == null ? 0 : cards.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		CardGroupHolder holder = null;
		// Group rows reuse convertView and keep their views in a CardGroupHolder tag to avoid
		// repeated lookups.
		if (convertView == null) {	//group
			holder = new CardGroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cardno_item, null);
			holder.cardNoView = (TextView) convertView.findViewById(R.id.order_cardno);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.arrow);
			convertView.setTag(holder);
		} else {
			holder = (CardGroupHolder) convertView.getTag();
		}
		
		//箭头变化
		if (isExpanded) {
			// An expanded group shows the "down" drawable and a collapsed one shows "up".
			holder.arrowView.setBackgroundResource(R.drawable.down);
		}else{
			holder.arrowView.setBackgroundResource(R.drawable.up);
		}
		
		String nickname = cards.get(groupPosition).getNICKNAME();
		// Without a nickname only the card number is shown; otherwise it is the nickname, two
		// spaces, then the card number.
		if(nickname == null || nickname.equals("")){
			holder.cardNoView.setText(cards.get(groupPosition).getCARDNO());
		}else{
			holder.cardNoView.setText(nickname+"  "+cards.get(groupPosition).getCARDNO());
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Cached views of one group row, stored as the row's tag.
	 */
	class CardGroupHolder{
		TextView cardNoView;
		ImageView arrowView;
	}
	
	/**
	 * Views of one order row. A new holder is made for every bind, since order rows are always
	 * re-inflated.
	 */
	class OrderItemHolder{
		TextView moneyView;
		TextView timeView;
		TextView stateView;
	}

}
