/*
 * Gathers the server endpoints the picker app calls, each as a static nested class holding its
 * address and, for most, a factory that wraps a params object in an ApiRequest. Addresses come in
 * two forms: paths appended to the inherited baseUrl, and one to appModuleUrl, or the single
 * apiUrl gateway, where a url code set on the request picks the operation instead of a path.
 * Factories that take auth and authId attach them with setAuth, and the rest send their params
 * without them. RequestSender joins the steps for gateway calls: it builds the request, wraps it
 * in a NetworkRequest with the result type and callback, and queues it on the RequestManager for
 * the context.
 */
package com.priberix.wms.picker.network;

import android.content.Context;

import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.BatchTaskInfo;
import com.priberix.wms.picker.network.params.ApiParam;
import com.priberix.wms.picker.network.params.AppLogParams;
import com.priberix.wms.picker.network.params.BackTaskParams;
import com.priberix.wms.picker.network.params.BeginPickParams;
import com.priberix.wms.picker.network.params.BindParams;
import com.priberix.wms.picker.network.params.CanPickParams;
import com.priberix.wms.picker.network.params.CancelAndUploadParams;
import com.priberix.wms.picker.network.params.CancelOrderParams;
import com.priberix.wms.picker.network.params.ChangeAndUploadOrderParams;
import com.priberix.wms.picker.network.params.ChangeOrderParams2;
import com.priberix.wms.picker.network.params.ConfrimPickTaskParams;
import com.priberix.wms.picker.network.params.CreateBatchParams;
import com.priberix.wms.picker.network.params.EndPickParams;
import com.priberix.wms.picker.network.params.GatheringFinishParams;
import com.priberix.wms.picker.network.params.GetCategorysParam;
import com.priberix.wms.picker.network.params.GetCodeParams;
import com.priberix.wms.picker.network.params.GetMyAchievementParam;
import com.priberix.wms.picker.network.params.GetPosNumParams;
import com.priberix.wms.picker.network.params.GetWaresByCategoryParams;
import com.priberix.wms.picker.network.params.HavePickedCountParams;
import com.priberix.wms.picker.network.params.HavePickedParams;
import com.priberix.wms.picker.network.params.LoginParams;
import com.priberix.wms.picker.network.params.LogoutParams;
import com.priberix.wms.picker.network.params.MoneyTrialParams2;
import com.priberix.wms.picker.network.params.OrderSearchParams;
import com.priberix.wms.picker.network.params.RefuseParams;
import com.priberix.wms.picker.network.params.RefuseReasonParams;
import com.priberix.wms.picker.network.params.RemoveOrderFromBatchParams;
import com.priberix.wms.picker.network.params.ResetPwdParams;
import com.priberix.wms.picker.network.params.ScaleWareDetailParams;
import com.priberix.wms.picker.network.params.SearchWaresByKeyWordsParams;
import com.priberix.wms.picker.network.params.SelfCollectCreateParams;
import com.priberix.wms.picker.network.params.SelfCollectParams;
import com.priberix.wms.picker.network.params.SelfCollectPayUrlParams;
import com.priberix.wms.picker.network.params.SendAccountTagStatusParams;
import com.priberix.wms.picker.network.params.SkuInfoParams2;
import com.priberix.wms.picker.network.params.SnatchParams;
import com.priberix.wms.picker.network.params.SnatcheOrderParams;
import com.priberix.wms.picker.network.params.StockCountParams;
import com.priberix.wms.picker.network.params.StoreReceiveParams;
import com.priberix.wms.picker.network.params.UpdatePwdParams;
import com.priberix.wms.picker.network.params.UpdateStockParam;
import com.priberix.wms.picker.network.params.VersionCheckParams;
import com.priberix.wms.picker.network.params.WaitTaskParams;

import java.util.ArrayList;
import java.util.List;

public class ApiData extends ApiBase {

    //任务分享地址
    public static String shareUrl = baseUrl + "/task/share/{0}";

    /**
     * Built on testUrl rather than baseUrl; only the address is defined here, with no request
     * builder.
     */
    public static class TestUrls {
        public final static String url = testUrl + "test/test";
    }

    /**
     * Generic entry for gateway calls: every request it sends goes to apiUrl, and the url code
     * alone tells the operations apart.
     */
    public static class RequestSender {
        public final static String url = apiUrl;

        /**
         * Wraps any ApiParam subtype and stamps the url code on it; for example newRequest(params,
         * "querySelfWaybill") builds the same kind of request that SelfCollectQueryApi builds.
         */
        public static <T extends ApiParam> ApiRequest newRequest(T params, @BRTUrlCode String urlCode) {
            ApiRequest request = new ApiRequest(params);
            request.setUrlCode(urlCode);
            return request;
        }


        /**
         * Short form of the six-argument send, with isSynchronized fixed to false.
         */
        public static <T extends ApiParam, V extends BaseDto> void send(Context context, T params,
                                                                        @BRTUrlCode String urlCode, Class<V> clz, ResultCallback<V> callback) {
            send(context, params, urlCode, clz, callback, false);
        }


        /**
         * The result type clz, which must extend BaseDto, and the callback go into the
         * NetworkRequest along with the fixed gateway address, and the isSynchronized flag is
         * passed on unchanged to RequestManager.add.
         */
        public static <T extends ApiParam, V extends BaseDto> void send(Context context, T params,
                                                                        @BRTUrlCode String urlCode, Class<V> clz, ResultCallback<V> callback, boolean isSynchronized) {
            NetworkRequest apiRequest = new NetworkRequest(context, url, clz, newRequest(params, urlCode), callback);
            // Hands the request to the RequestManager obtained from the context; send itself
            // returns nothing, so results reach the caller only through the callback.
            RequestManager.getInstance(context).add(apiRequest, isSynchronized);
        }
    }

    /**
     * Marker annotation with no members and no retention or target given, so Java's defaults
     * apply: it is kept in class files but cannot be seen through reflection at run time. Here it
     * only tags url-code parameters.
     */
    public @interface BRTUrlCode {
    }

    /***
     * 登录
     */
    public static class LoginApi {
        public final static String url = baseUrl + "/user/login";

        /**
         * Path-based factories like this one add no url code and no auth pair; the params object
         * is the whole request body.
         */
        public static ApiRequest newRequest(LoginParams params) {
            return new ApiRequest(params);
        }
    }

    /***
     * 获取验证码
     */
    public static class CheckCodeApi {
        public final static String url = baseUrl + "/user/getCheckCode";

        public static ApiRequest newRequest(GetCodeParams params) {
            return new ApiRequest(params);
        }
    }


    /***
     * 重置密码
     */
    public static class ResetPassApi {
        public final static String url = baseUrl + "/user/resetPass";

        public static ApiRequest newRequest(ResetPwdParams params) {
            return new ApiRequest(params);
        }
    }

    /**
     * 更新密码
     */
    public static class UpdatePassApi {
        public final static String url = baseUrl + "/user/updatePass";

        public static ApiRequest newRequest(UpdatePwdParams params) {
            return new ApiRequest(params);
        }
    }


    /***
     * 登出
     */
    public static class LoginOutApi {
        public final static String url = baseUrl + "/user/loginOut";

        public static ApiRequest newRequest(LogoutParams params) {
            return new ApiRequest(params);
        }
    }

    /**
     * 获取用户信息
     */
    public static class UserInfoApi {
        /**
         * Only the address is defined; this class has no request builder.
         */
        public final static String url = baseUrl + "/user/getUserInfo";
    }

    /**
     * 获取最新版本
     */
    public static class LatestVersionApi {
        public final static String url = baseUrl + "/version/latestVersion";

        public static ApiRequest newRequest(VersionCheckParams params) {
            return new ApiRequest(params);
        }
    }

    /**
     * 获取应用模块信息
     */
    public static class AppModuleApi {
        /**
         * The one address built on appModuleUrl instead of baseUrl, and it accepts a plain
         * ApiParam rather than a dedicated subtype.
         */
        public final static String url = appModuleUrl + "/appModule/getAppModule";

        public static ApiRequest newRequest(ApiParam params) {
            return new ApiRequest(params);
        }
    }

    /**
     * 异常订单
     */
    public static class AbnormalOrderApi {
        public final static String url = baseUrl + "/order/abnormalOrder";

        public static ApiRequest newRequest(OrderSearchParams params) {
            return new ApiRequest(params);
        }
    }

    /**
     * 查询任务是否可拣货
     */
    public static class CanPickApi {
        public final static String url = baseUrl + "/task/canPick";

        public static ApiRequest newRequest(CanPickParams params) {
            return new ApiRequest(params);
        }
    }

    /**
     * 任务商品总金额查询
     */
    public static class PriceInfoApi {
        public final static String url = baseUrl + "/order/priceInfo";

        /**
         * Unlike the bare factories above, this one attaches the caller's auth and authId to the
         * request. The same pattern repeats in every factory that takes those two strings.
         */
        public static ApiRequest newRequest(MoneyTrialParams2 params, String auth, String authId) {
            ApiRequest request = new ApiRequest(params);
            request.setAuth(auth, authId);
            return request;
        }
    }

    /**
     * 任务商品详情查询
     */
    public static class WareDetailApi {
        public final static String url = baseUrl + "/ware/wareDetail";

        public static ApiRequest newRequest(ScaleWareDetailParams params, String auth, String authId) {
            ApiRequest request = new ApiRequest(params);
            request.setAuth(auth, authId);
            return request;
        }
    }

    /**
     * 新建订单
     */
    public static class CreateOrderApi {
        public final static String url = baseUrl + "/order/createOrder";

        public static ApiRequest newRequest(ChangeOrderParams2 params, String auth, String authId) {
            ApiRequest request = new ApiRequest(params);
            request.setAuth(auth, authId);
            return request;
        }
    }

    /**
     * 订单取消
     */
    public static class CancelOrderApi {
        public final static String url = baseUrl + "/order/cancel";

        public static ApiRequest newRequest(CancelOrderParams params, String auth, String authId) {
            ApiRequest request = new ApiRequest(params);
            request.setAuth(auth, authId);
            return request;
        }
    }

    /**
     * 取消任务原因
     */
    public static class CancelReasonApi {
        /**
         * The path carries its own version suffix, and only the address is kept here.
         */
        public final static String url = baseUrl + "/task/cancelReason2_0";
    }

    /**
     * 离线任务列表
     */
    public static class OfflineTaskApi {
        public final static String url = baseUrl + "/task/offlineTask";

        /**
         * Overwrites the caller's pageNum and pageSize before wrapping, so any paging the caller
         * set is lost and the same object is left changed. Integer.MAX_VALUE + "" gives
         * "2147483647", a single page as large as an int allows.
         */
        public static ApiRequest newRequest(WaitTaskParams params, String auth, String authId) {
            params.pageNum = "1";
            params.pageSize = Integer.MAX_VALUE + "";//一次查询全部
            ApiRequest request = new ApiRequest(params);
            request.setAuth(auth, authId);
            return request;
        }
    }

    /**
     * 离线任务列表(V2)
     */
    public static class OfflineTaskV2Api {
        public final static String url = baseUrl + "/task_v2_0/offlineTask";

        /**
         * Unlike the first version, this one builds a fresh ApiParam itself, so no caller object
         * is changed. The request holds only page 1 of 2147483647 rows plus the auth pair.
         */
        public static ApiRequest newRequest(String auth, String authId) {
            ApiParam params = new ApiParam();
            params.pageNum = "1";
            params.pageSize = Integer.MAX_VALUE + "";//一次查询全部

            ApiRequest request = new ApiRequest(params);
            request.setAuth(auth, authId);
            return request;
        }
    }

    /**
     * 修改库存
     */
    public static class UpdateStockApi {
        public final static String url = baseUrl + "/ware/updateStock";

        /**
         * Builds its own params from the arguments. The new stock is sent as given, with no range
         * check here; the operator's id and name are not part of the params.
         */
        public static ApiRequest newRequest(String erpStoreId, String skuId, String newStock,
                                            long userId, String userName) {
            // Long.parseLong throws NumberFormatException when erpStoreId is null or not a decimal
            // long, for example "12a", and no request is built then.
            return new ApiRequest(new UpdateStockParam(Long.parseLong(erpStoreId), skuId, newStock));
        }

        /**
         * Alias that forwards all five arguments to newRequest unchanged.
         */
        public static ApiRequest params(String erpStoreId, String skuId, String newStock,
                                        long userId, String userName) {
            return newRequest(erpStoreId, skuId, newStock, userId, userName);
        }
    }

    /**
     * 任务列表
     */
    public static class TaskListApi {
        public final static String url = baseUrl + "/task_v2_0/taskList";

        /**
         * Writes pageNum as text, so 3 becomes "3", and fixes pageSize at 15. Both values
         * overwrite whatever the caller's params object held.
         */
        public static ApiRequest newRequest(HavePickedParams params, int pageNum, String auth, String authId) {
            params.pageNum = pageNum + "";
            params.pageSize = 15;//每页15个

            ApiRequest request = new ApiRequest(params);
            request.setAuth(auth, authId);
            return request;
        }
    }

    /**
     * 上传批次任务
     */
    public static class UploadTaskApi {
        public final static String url = baseUrl + "/task_v2_0/uploadTask";

        /**
         * Takes the same EndPickParams type as UploadApi; the two requests differ only in the path
         * they are sent to.
         */
        public static ApiRequest newRequest(EndPickParams params, String auth, String authId) {
            ApiRequest request = new ApiRequest(params);
            request.setAuth(auth, authId);
            return request;
        }
    }

    /**
     * 任务上传
     */
    public static class UploadApi {
        public final static String url = baseUrl + "/task_v2_0/upload";

        public static ApiRequest newRequest(EndPickParams params, String auth, String authId) {
            ApiRequest request = new ApiRequest(params);
            request.setAuth(auth, authId);
            return request;
        }
    }

    /**
     * 任务开始拣货
     */
    public static class BeginPickApi {
        public final static String url = baseUrl + "/task/beginPick";

        /**
         * Both the start and the confirmation of picking carry the auth pair, unlike the count
         * query below.
         */
        public static ApiRequest newRequest(BeginPickParams params, String auth, String authId) {
            ApiRequest request = new ApiRequest(params);
            request.setAuth(auth, authId);
            return request;
        }
    }

    /**
     * 确认拣货
     */
    public static class ConfirmPickApi {
        public final static String url = baseUrl + "/task/confirmPick";

        public static ApiRequest newRequest(ConfrimPickTaskParams params, String auth, String authId) {
            ApiRequest request = new ApiRequest(params);
            request.setAuth(auth, authId);
            return request;
        }
    }

    /**
     * 任务SKU数量
     */
    public static class TaskSkuCountApi {
        public final static String url = baseUrl + "/task/taskSkuCount";

        /**
         * Sent without auth, unlike the other task calls in this group.
         */
        public static ApiRequest newRequest(HavePickedCountParams params) {
            return new ApiRequest(params);
        }
    }

    /**
     * 放弃领取任务
     */
    public static class CancelAllotTaskApi {
        public final static String url = baseUrl + "/task/cancelAllotTask";

        /**
         * Giving up a claimed task uses BackTaskParams and carries the auth pair.
         */
        public static ApiRequest newRequest(BackTaskParams params, String auth, String authId) {
            ApiRequest request = new ApiRequest(params);
            request.setAuth(auth, authId);
            return request;
        }
    }

    /**
     * 获取配送时效
     */
    public static class TimeOptionApi {
        /**
         * Only the address is kept here.
         */
        public final static String url = baseUrl + "/task/timeOption";
    }

    /**
     * 用户绑定
     */
    public static class BindApi {
        public final static String url = baseUrl + "/user/bind";


        public static ApiRequest newRequest(BindParams params) {
            return new ApiRequest(params);
        }
    }

    /**
     * 设置订单账户标记
     */
    public static class SendAccountTagApi {
        public final static String url = baseUrl + "/order/setAccountTag";

        public static ApiRequest newRequest(SendAccountTagStatusParams params) {
            return new ApiRequest(params);
        }
    }

    /**
     * skuInfo查询
     */
    public static class WareWithPromotionApi {
        public final static String url = baseUrl + "/ware/wareWithPromotion";

        public static ApiRequest newRequest(SkuInfoParams2 params) {
            return new ApiRequest(params);
        }
    }

    /**
     * 获取posNum
     */
    public static class PosNumApi {
        public final static String url = baseUrl + "/pos/posNum";

        /**
         * Builds GetPosNumParams from the two longs itself; no auth is attached.
         */
        public static ApiRequest newRequest(long id, long offPrint) {
            return new ApiRequest(new GetPosNumParams(id, offPrint));
        }
    }

    /**
     * 查询 商品-个人成就
     */
    public static class MyPickedApi {
        public final static String url = baseUrl + "/user/myPicked";

        public static ApiRequest newRequest(String param) {
            // The single string argument becomes the whole GetMyAchievementParam.
            return new ApiRequest(new GetMyAchievementParam(param));
        }
    }


    /**
     * 门店查询
     */
    public static class StoresApi {
        public final static String url = baseUrl + "/ware/getStores";

        public static ApiRequest newRequest() {
            // Sends an empty ApiParam, so no filter of its own goes with the store query.
            return new ApiRequest(new ApiParam());
        }
    }


    /**
     * 商品分类查询
     */
    public static class WareCategorysApi {
        public final static String url = baseUrl + "/ware/wareCategorys";

        public static ApiRequest newRequest(String preId, long erpStoreId, int venderId) {
            // erpStoreId is narrowed to int, and values outside the int range wrap; for example
            // 2147483648 becomes -2147483648.
            return new ApiRequest(new GetCategorysParam(preId, (int) erpStoreId, venderId));
        }
    }

    /**
     * 根据分类ID查询商品
     */
    public static class WaresByCategoryApi {
        public final static String url = baseUrl + "/stock/getWaresByCategoryAndErpStoreId";

        public static ApiRequest newRequest(int firstCatId, int secondCatId, int pageNum, int pageSize) {
            return new ApiRequest(new GetWaresByCategoryParams(firstCatId, secondCatId, pageNum, pageSize));
        }

        /**
         * 分类和门店的商品分页请求参数
         */
        public static ApiRequest params(long categoryId, long erpStoreId, int pageNum, int pageSize) {
            // Narrows both longs to int, then passes categoryId in the first-category slot and
            // erpStoreId in the second-category slot of the wares-by-category params, along with
            // the paging values unchanged.
            return newRequest((int) categoryId, (int) erpStoreId, pageNum, pageSize);
        }
    }


    /**
     * 根据关键字查询商品
     */
    public static class SearchWaresApi {
        public final static String url = baseUrl + "/stock/searchWaresByKeyWords";

        public static ApiRequest newRequest(String keyWords, long storeId, int pageNum,
                                            int pageSize) {
            // storeId is narrowed to int in the same way, while the keywords and paging values
            // pass through as given.
            return new ApiRequest(new SearchWaresByKeyWordsParams(keyWords, (int) storeId, pageNum,
                    pageSize));
        }
    }

    /**
     * 统计上报接口参数
     */
    public static class AppLogParamsApi {
        /**
         * Only the address for fetching log parameters is kept here; the upload itself goes
         * through AppLogUploadApi.
         */
        public final static String url = baseUrl + "/appLog/params";
    }

    /**
     * 统计上报接口
     */
    public static class AppLogUploadApi {
        public final static String url = baseUrl + "/appLog/upload";

        public static ApiRequest newRequest(AppLogParams params) {
            return new ApiRequest(params);
        }
    }

    /**
     * 自采交易创建(1)
     */
    public static class CreateSelfCollectApi {

        /**
         * Keeps no address of its own and sets only the url code createSelfCollect, the same way
         * RequestSender.newRequest stamps its codes.
         */
        public static ApiRequest newRequest(SelfCollectCreateParams params) {
            ApiRequest request = new ApiRequest(params);
            request.setUrlCode("createSelfCollect");
            return request;
        }
    }

    /**
     * 获取支付二维码 (2)
     */
    public static class SelfCollectPayUrlApi {

        /**
         * Like the creation step, this request is told apart only by its url code.
         */
        public static ApiRequest newRequest(SelfCollectPayUrlParams params) {
            ApiRequest request = new ApiRequest(params);
            request.setUrlCode("getCodeUrl");
            return request;
        }
    }

    /**
     * 自采交易查询(4)
     */
    public static class SelfCollectQueryApi {
        /**
         * Points at the same gateway address as RequestSender; the url code querySelfWaybill is
         * what selects this call.
         */
        public final static String url = apiUrl;

        public static ApiRequest newRequest(SelfCollectParams params) {
            ApiRequest request = new ApiRequest(params);
            request.setUrlCode("querySelfWaybill");
            return request;
        }
    }

    /**
     * 查询拒收原因
     */
    public static class RefuseReasonApi {

        /**
         * The refusal-reason query and the refusal below both rely only on fixed url codes and
         * carry no auth pair.
         */
        public static ApiRequest newRequest(RefuseReasonParams params) {
            ApiRequest request = new ApiRequest(params);
            request.setUrlCode("queryRefuseReason");
            return request;
        }
    }

    /**
     * 拒收释放
     */
    public static class RefuseWaybillApi {

        public static ApiRequest newRequest(RefuseParams params) {
            ApiRequest request = new ApiRequest(params);
            request.setUrlCode("refuseWaybill");
            return request;
        }
    }

    /**
     * 自采交易接收
     */
    public static class StoreReceiveApi {
        public final static String url = apiUrl;

        /**
         * The url code comes from the caller rather than being fixed, so one params type can drive
         * more than one gateway operation.
         */
        public static ApiRequest newRequest(StoreReceiveParams params, String urlCode) {
            ApiRequest request = new ApiRequest(params);
            request.setUrlCode(urlCode);
            return request;
        }
    }

    /**
     * 商品库存查询接口
     */
    public static class WareStockApi {
        public final static String url = baseUrl + "/ware/wareStock";

        /**
         * Path-based stock query with no auth pair.
         */
        public static ApiRequest newRequest(StockCountParams params) {
            return new ApiRequest(params);
        }
    }

    /**
     * 自采交易确认
     */
    public static class SelfConfirmApi {
        public final static String url = apiUrl;

        /**
         * Writes pageSize as text onto the caller's params, so 20 becomes "20", then fixes the url
         * code querySelfConfirm.
         */
        public static ApiRequest newRequest(GatheringFinishParams params, int pageSize) {
            params.pageSize = pageSize + "";
            ApiRequest request = new ApiRequest(params);
            request.setUrlCode("querySelfConfirm");
            return request;
        }
    }

    /**
     * 网络测试接口
     */
    public static class NetworkTestApi {
        /**
         * Only the address is kept here; no params type is tied to it.
         */
        public final static String url = baseUrl + "/test/netWorkTest";
    }


    //新建拣货批次
    public static class CreateBatchApi {
        public final static String url = baseUrl + "/batch/createBatch";

        /**
         * Passes the caller's list straight into CreateBatchParams and attaches no auth pair.
         */
        public static ApiRequest newRequest(ArrayList<BatchTaskInfo> arrayList) {
            ApiRequest request = new ApiRequest(new CreateBatchParams(arrayList));
            return request;
        }
    }

    //批次管理 从批次中移出订单
    public static class RemoveOrderFromBatchApi {
        public final static String url = baseUrl + "/batch/removeOrderFromBatch";

        /**
         * The task ids and batch code go straight into the params. Sent without auth.
         */
        public static ApiRequest newRequest(List<String> taskids, String batchCode) {
            // Copies taskids into a new ArrayList, so later changes to the caller's list do not
            // reach the params. A null list throws NullPointerException here.
            ApiRequest request = new ApiRequest(new RemoveOrderFromBatchParams(new ArrayList<>(taskids), batchCode));
            return request;
        }
    }

    /**
     * 抢单列表接口
     */
    public static class GrabOrderListApi {
        public final static String url = baseUrl + "/grab/grabOrderList";

        public static ApiRequest newRequest(SnatchParams params) {
            return new ApiRequest(params);
        }
    }

    /**
     * 抢单信息接口
     */
    public static class GrabOrderInfoApi {
        /**
         * Only the address is kept; the list and the grab itself each have their own factories.
         */
        public final static String url = baseUrl + "/grab/grabOrderInfo";
    }

    /**
     * 抢单
     */
    public static class GrabOrderApi {
        public final static String url = baseUrl + "/grab/grabOrder";

        public static ApiRequest newRequest(SnatcheOrderParams params) {
            return new ApiRequest(params);
        }
    }

    /**
     * 订单修改
     */
    public static class ModifyOrderApi {
        public final static String url = baseUrl + "/order/modifyOrder";

        /**
         * Path-based like the others, but unlike CreateOrderApi and CancelOrderApi it attaches no
         * auth pair.
         */
        public static ApiRequest newRequest(ChangeAndUploadOrderParams params) {
            ApiRequest request = new ApiRequest(params);
            return request;
        }
    }

    /**
     * 订单取消
     */
    public static class CancelAndUploadOrderApi {
        /**
         * /order/newCancel is a path separate from CancelOrderApi's /order/cancel, and it takes
         * CancelAndUploadParams instead of CancelOrderParams with no auth pair.
         */
        public final static String url = baseUrl + "/order/newCancel";

        public static ApiRequest newRequest(CancelAndUploadParams params) {
            ApiRequest request = new ApiRequest(params);
            return request;
        }
    }
}
