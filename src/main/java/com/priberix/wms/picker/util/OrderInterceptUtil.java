/*
 * Stops picking orders, either locally or through server calls, then updates the local database
 * and broadcasts a refresh of the wait-pick list. interceptOrder handles one order on the caller's
 * thread with a progress dialog and reports through InterceptCallback. stopOrders sorts orders by
 * block code, asks the user to confirm with a list of order ids, and then runs blocking helpers
 * inside an Rx Single: block-code-1 orders one at a time through stopOrderBlocking, block codes
 * 101 and 102 together in one remote call through stopOrdersRemote. The helpers wait on a
 * CountDownLatch so asynchronous callbacks become plain return values.
 */
package com.priberix.wms.picker.util;

import android.content.Intent;

import com.priberix.wms.picker.BusEvent.BaseEvent;
import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.R;
import com.priberix.wms.picker.api.ApiRequests;
import com.priberix.wms.picker.api.OrderApi;
import com.priberix.wms.picker.base.BaseActivity;
import com.priberix.wms.picker.base.DPApplication;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.StopOrderResult;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.network.params.AppProxyParamWrapper;
import com.priberix.wms.picker.network.params.StopOrderParams;
import com.priberix.wms.picker.rx.BaseSingleObserver;
import com.priberix.wms.picker.rx.BoxRxHelper;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public class OrderInterceptUtil
{
    /**
     * successed is true when the order was stopped, locally or by the server.
     */
    public static interface InterceptCallback
    {
        void onInterceptResult(boolean successed);
    }

    /**
     * Without network it only shows a toast and returns, so the callback is not called in that
     * case.
     */
    public static void interceptOrder(final BaseActivity activity, final Order order, final InterceptCallback callback)
    {
        if (!NetworkUtil.isNetworkConnected())
        {
            ToastUtil.showShortToastRes(R.string.dialog_no_network_content);
            return;
        }
        int orderStatus = order.getOrderStatus();
        // Order status 16 through 63, or exactly 128, is stopped locally without a server call;
        // for example 32 takes this branch while 64 goes to the server.
        if ((orderStatus >= 16 && orderStatus < 64) || orderStatus == 128)
        {
            order.setPickStatus(14);
            order.setIsModifying(0);
            order.setSync(0);
            order.setEndTime(System.currentTimeMillis());

            // Persists the new pick status, reset flags and end time before notifying listeners,
            // so a refreshed list reads the stopped state.
            DaoManager.getOrderDao().update(order);
            activity.sendBroadcast(new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK"));
            if (callback != null)
            {
                callback.onInterceptResult(true);
            }
            // 直接在本地更新拣货状态。
            return;
        }
        // Shown before the request and dismissed in both callbacks, so every outcome closes it.
        activity.showProgressDialogRes(R.string.please_later, false);
        // Sends the order's own intercept block code and reason along with the fixed values 11 and
        // 2.
        OrderApi.cancelOrder(activity, order, order.getInterceptBlockCode(), order.getInterceptBlockReason(), 11, 2,
                new ResultCallback<Void>()
                {
                    // The toast carries the order id and the server's error text.
                    @Override
                    public void onResultError(String error, int errorCode)
                    {
                        activity.dismissProgressDialog();
                        ToastUtil.showLongToast(
                                PickerContext.getFormattedString(R.string.order_stop_status_false, order.getOrderId(),
                                        error));
                        if (callback != null)
                        {
                            callback.onInterceptResult(false);
                        }
                    }

                    @Override
                    public void onResult(Void result)
                    {
                        activity.dismissProgressDialog();
                        // Orders with pick status 9 are removed from the database together with
                        // their wares; any other order is set to pick status 14 in memory and
                        // marked picked through OrderApi.
                        if (order.getPickStatus() == 9)
                        {
                            DaoManager.getWareDao().deleteByOrderId(order.getOrderId());
                            DaoManager.getOrderDao().deleteByOrderId(order.getOrderId());
                        }
                        else
                        {
                            order.setPickStatus(14);
                            OrderApi.markOrderPicked(order.getOrderId());
                        }
                        // Broadcast after the local change so the wait-pick screen reloads.
                        Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
                        activity.sendBroadcast(intent);
                        ToastUtil.showShortToastRes(R.string.order_stoped);
                        if (callback != null)
                        {
                            callback.onInterceptResult(true);
                        }
                    }
                });
    }

    /**
     * onNoOrders means nothing qualified, so no dialog was shown; onStopFinished carries true when
     * at least one order was stopped.
     */
    public static interface StopOrderCallback
    {
        void onNoOrders();

        void onStopFinished(boolean successed);
    }

    /**
     * Orders whose block code is not 1, 101 or 102 are ignored. Nothing is stopped until the user
     * confirms the dialog; if they decline, no callback is made.
     */
    public static void stopOrders(final BaseActivity activity, List<Order> orders, final StopOrderCallback callback)
    {

        // A null or empty list ends at once with onNoOrders.
        if (orders == null || orders.isEmpty())
        {
            if (callback != null)
            {
                callback.onNoOrders();
            }
            return;
        }

        final List<Order> blockCode1Orders = new ArrayList<>();
        final List<Order> blockCode101Orders = new ArrayList<>();
        final List<Order> blockCode102Orders = new ArrayList<>();

        // Null entries are skipped, and each order lands in at most one list.
        for (Order order : orders)
        {
            if (order == null)
            {
                continue;
            }
            switch (order.getBlockCode())
            {
                case 1:
                    blockCode1Orders.add(order);
                    break;
                case 101:
                    blockCode101Orders.add(order);
                    break;
                case 102:
                    blockCode102Orders.add(order);
                    break;
                default:
                    break;
            }
        }

        // Also reports onNoOrders when the input held only unmatched block codes.
        if (blockCode1Orders.isEmpty() && blockCode101Orders.isEmpty() && blockCode102Orders.isEmpty())
        {
            if (callback != null)
            {
                callback.onNoOrders();
            }
            return;
        }

        // If the application debug flag is on, it is switched off and event 17 is posted on the
        // default EventBus before the dialog appears.
        if (DPApplication.debugEnabled)
        {
            DPApplication.debugEnabled = false;
            EventBus.getDefault().post(new BaseEvent(17));
        }

        // Builds the dialog text: a heading, then one id per line, each followed by a comma except
        // the last of its section, which ends with a period.
        final StringBuilder sb = new StringBuilder();

        if (!blockCode1Orders.isEmpty() || !blockCode101Orders.isEmpty())
        {
            sb.append(activity.getResources().getString(R.string.outer_wait_pick_prompt));
            sb.append("\n");
            for (int i = 0; i < blockCode1Orders.size(); i++)
            {
                Order order = blockCode1Orders.get(i);
                long orderId = order.getOrderId();
                // Block-code-1 and 101 orders share one section, so the last code-1 id still gets
                // a comma when 101 ids follow. Example: code 1 has 5 and 6 and code 101 has 7,
                // giving "5,", "6,", "7." on separate lines.
                if (i < blockCode1Orders.size() - 1 || !blockCode101Orders.isEmpty())
                {
                    sb.append(orderId);
                    sb.append(",");
                    sb.append("\n");
                }
                else
                {
                    sb.append(orderId);
                    sb.append(".");
                }
            }

            for (int i = 0; i < blockCode101Orders.size(); i++)
            {
                Order order = blockCode101Orders.get(i);
                long orderId = order.getOrderId();
                if (i < blockCode101Orders.size() - 1)
                {
                    sb.append(orderId);
                    sb.append(",");
                    sb.append("\n");
                }
                else
                {
                    sb.append(orderId);
                    sb.append(".");
                }
            }
        }
        // Block-code-102 orders get their own heading and follow the first section.
        if (!blockCode102Orders.isEmpty())
        {
            sb.append(activity.getResources().getString(R.string.help_wait_pick_prompt));
            sb.append("\n");
            for (int i = 0; i < blockCode102Orders.size(); i++)
            {
                Order order = blockCode102Orders.get(i);
                long orderId = order.getOrderId();
                if (i < blockCode102Orders.size() - 1)
                {
                    sb.append(orderId);
                    sb.append(",");
                    sb.append("\n");
                }
                else
                {
                    sb.append(orderId);
                    sb.append(".");
                }
            }
        }

        // The dialog is shown through the activity's posted runnable rather than inline.
        activity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                PickerDialogs.showOkDialog(activity, sb.toString(), new PickerDialogs.ActionCallback()
                {
                    @Override
                    public void onPositive()
                    {
                        // Connectivity is checked again on confirm, since time may have passed
                        // since the dialog opened; without it the stop ends as failed.
                        if (!NetworkUtil.isNetworkConnected())
                        {
                            ToastUtil.showShortToastRes(R.string.dialog_no_network_content);
                            if (callback != null)
                            {
                                callback.onStopFinished(false);
                            }
                            return;
                        }
                        activity.showProgressRes(R.string.order_do_stoping);

                        // The callable runs every blocking stop and merges their ids into one
                        // StopOrderResult; BoxRxHelper's transformer decides where it runs and
                        // where results are delivered.
                        Single.fromCallable(new Callable<StopOrderResult>()
                        {
                            @Override
                            public StopOrderResult call() throws Exception
                            {
                                StopOrderResult result = StopOrderResult.empty();
                                // Each code-1 order makes its own request and waits for it, so ids
                                // fill success or fail in list order.
                                for (Order order : blockCode1Orders)
                                {
                                    boolean ok = stopOrderBlocking(activity, order);
                                    if (!ok)
                                    {
                                        result.fail.add(order.getOrderId());
                                    }
                                    else
                                    {
                                        result.success.add(order.getOrderId());
                                    }
                                }
                                // Codes 101 and 102 go to the server in a single batch call
                                // instead of one call per order.
                                if (!blockCode101Orders.isEmpty() || !blockCode102Orders.isEmpty())
                                {
                                    List<Order> tmp = new ArrayList<>(blockCode101Orders);
                                    tmp.addAll(blockCode102Orders);
                                    StopOrderResult stopOrdersResult = stopOrdersRemote(activity, tmp);
                                    result.success.addAll(stopOrdersResult.success);
                                    result.fail.addAll(stopOrdersResult.fail);
                                }
                                return result;
                            }
                        }).compose(BoxRxHelper.<StopOrderResult> getTransformer())
                                .subscribe(new BaseSingleObserver<StopOrderResult>()
                                {

                                    // Any exception from the callable ends the stop as failed,
                                    // after the progress dialog is closed.
                                    @Override
                                    protected void onErrorLogic(Throwable error)
                                    {
                                        error.printStackTrace();
                                        activity.dismissProgressDialog();
                                        if (callback != null)
                                        {
                                            callback.onStopFinished(false);
                                        }
                                    }

                                    @Override
                                    protected void onSuccessLogic(StopOrderResult value)
                                    {
                                        activity.dismissProgressDialog();
                                        // No failures gives the all-success toast; no successes
                                        // gives the all-failed toast; a mix lists each failed id
                                        // on its own line.
                                        if (value.fail.isEmpty())
                                        {
                                            ToastUtil.showShortToastRes(R.string.order_stop_all_sucess);
                                        }
                                        else if (value.success.isEmpty())
                                        {
                                            ToastUtil.showShortToastRes(R.string.order_stop_all_false);
                                        }
                                        else
                                        {
                                            StringBuilder builder = new StringBuilder();
                                            for (Long id : value.fail)
                                            {
                                                builder.append(id);
                                                builder.append("\n");
                                            }
                                            ToastUtil.showLongToast(PickerContext.getContext().getResources()
                                                    .getString(R.string.order_stop_status_false_tip, builder.toString()));
                                        }
                                        Intent intent = new Intent("com.priberix.wms.picker.MESSAGE_UPDATE_WAIT_PICK");
                                        activity.sendBroadcast(intent);
                                        if (callback != null)
                                        {
                                            // Reports success when at least one order was stopped,
                                            // even if others failed.
                                            callback.onStopFinished(!value.success.isEmpty());
                                        }
                                    }
                                });
                    }

                    // Declining the dialog stops nothing and calls no callback.
                    @Override
                    public void onNegative()
                    {

                    }
                });
            }
        });
    }

    /**
     * Sends all ids in one request and blocks until the response arrives, then applies the local
     * change to each order the server reports as stopped.
     */
    private static StopOrderResult stopOrdersRemote(BaseActivity activity, final List<Order> orders)
    {
        final List<Long> orderIds = new ArrayList<>(orders.size());
        for (Order order : orders)
        {
            orderIds.add(order.getOrderId());
        }
        final StopOrderResult stopResult = StopOrderResult.empty();

        // The latch is counted down in both callbacks, so await returns after exactly one
        // response.
        final CountDownLatch latch = new CountDownLatch(1);

        ApiRequests.requestDubbo(activity, "priberix-fulfillment-pick-api-AllotTaskDubbo-stopPick",
                AppProxyParamWrapper.train(new StopOrderParams(orderIds)), new ResultCallback<StopOrderResult>()
                {
                    @Override
                    public void onResultError(String error, int errorCode)
                    {
                        // A request error marks every sent id as failed.
                        stopResult.fail = orderIds;
                        latch.countDown();
                    }

                    @Override
                    public void onResult(StopOrderResult result)
                    {
                        // Missing result or lists are replaced with empty ones so the merging
                        // below does not meet null.
                        if (result == null)
                        {
                            result = new StopOrderResult();
                        }
                        if (result.success == null)
                        {
                            result.success = new ArrayList<>();
                        }
                        if (result.fail == null)
                        {
                            result.fail = new ArrayList<>();
                        }
                        // Server ids are matched back to the order objects to know which local
                        // records to change.
                        if (!result.success.isEmpty())
                        {
                            List<Order> successedOrders = new ArrayList<>(result.success.size());
                            for (Long id : result.success)
                            {
                                for (Order order : orders)
                                {
                                    // getOrderId returns a long, so the Long id is unboxed and
                                    // compared by value.
                                    if (order.getOrderId() == id)
                                    {
                                        successedOrders.add(order);
                                    }
                                }
                            }
                            // Same local handling as a single stop: pick status 9 deletes the
                            // order and its wares, any other status becomes 14 and is marked
                            // picked.
                            for (Order order : successedOrders)
                            {
                                if (order.getPickStatus() == 9)
                                {
                                    DaoManager.getWareDao().deleteByOrderId(order.getOrderId());
                                    DaoManager.getOrderDao().deleteByOrderId(order.getOrderId());
                                }
                                else
                                {
                                    order.setPickStatus(14);
                                    OrderApi.markOrderPicked(order.getOrderId());
                                }
                            }
                        }
                        // The server's lists are merged into the pre-built result object, which is
                        // what the caller receives.
                        stopResult.fail.addAll(result.fail);
                        stopResult.success.addAll(result.success);
                        latch.countDown();
                    }
                });
        try
        {
            // If the wait is interrupted, the result filled so far, possibly empty, is returned.
            latch.await();
        }
        catch (InterruptedException e)
        {
            LogUtil.log("PLog", e.getMessage());
        }
        return stopResult;
    }

    /**
     * Returns true when the order was stopped locally or by the server, false when the server
     * reports an error.
     */
    private static boolean stopOrderBlocking(BaseActivity activity, final Order order)
    {
        int orderStatus = order.getOrderStatus();
        // Same local shortcut as interceptOrder for status 16 to 63 or 128, but without a
        // broadcast; stopOrders sends one after the whole batch.
        if ((orderStatus >= 16 && orderStatus < 64) || orderStatus == 128)
        {
            order.setPickStatus(14);
            order.setIsModifying(0);
            order.setSync(0);
            order.setEndTime(System.currentTimeMillis());

            DaoManager.getOrderDao().update(order);
            return true;
        }
        // A one-element array lets the anonymous callback write a result that this method reads
        // after the latch opens.
        final boolean[] success = new boolean[] {
                false
        };
        final CountDownLatch latch = new CountDownLatch(1);
        OrderApi.cancelOrder(activity, order, order.getInterceptBlockCode(), order.getInterceptBlockReason(), 11, 2,
                new ResultCallback<Void>()
                {
                    @Override
                    public void onResultError(String error, int errorCode)
                    {
                        // Each failed order shows its own toast with its id and the error text.
                        ToastUtil.showLongToast(
                                PickerContext.getFormattedString(R.string.order_stop_status_false, order.getOrderId(),
                                        error));
                        success[0] = false;
                        latch.countDown();
                    }

                    @Override
                    public void onResult(Void result)
                    {
                        if (order.getPickStatus() == 9)
                        {
                            DaoManager.getWareDao().deleteByOrderId(order.getOrderId());
                            DaoManager.getOrderDao().deleteByOrderId(order.getOrderId());
                        }
                        else
                        {
                            order.setPickStatus(14);
                            OrderApi.markOrderPicked(order.getOrderId());
                        }
                        success[0] = true;
                        latch.countDown();
                    }

                });
        try
        {
            // Blocks the calling thread until one of the callbacks counts the latch down.
            latch.await();
        }
        catch (InterruptedException e)
        {
            LogUtil.log("PLog", e.getMessage());
        }
        // Stays false if the wait was interrupted before the callback ran.
        return success[0];
    }
}
