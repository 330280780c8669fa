/*
 * Works out pick-progress states for wares and orders and the print-check state of orders.
 * getWareState rates one ware as 1, 2 or 3 from its pick number, modified count, picked count and
 * scanned-code count. getOrderStateFromWares takes the lowest of those ratings across an order's
 * wares. getOrderCheckState derives a value from pick and print status. The update methods write
 * that value to stored orders through the order DAO; the set method applies it to in-memory orders
 * only.
 */
package com.priberix.wms.picker.util;

import com.priberix.wms.picker.common.OrderHelperKt;
import com.priberix.wms.picker.dao.DaoManager;
import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;

import java.util.List;

/**
 * 订单扫描相关的工具类
 */
public class OrderScanUtil {
  public static int getOrderStateFromWares(List<Ware> wares) {
    // Starts at 3 and only goes down, so the result is the lowest ware state; e.g. states 3, 2, 3
    // give 2. A null or empty list gives 1.
    int orderState = 3;
    if (!CommonUtils.isListNotEmpty(wares)) {
      orderState = 1;
    } else {
      for (Ware ware : wares) {
        int wareState = getWareState(ware);
        LogUtil.info("OrderScanUtil", "wareState: " + wareState);
        if (wareState < orderState) {
          orderState = wareState;
        }
      }
      LogUtil.info("OrderScanUtil", "最终订单的状态：" + orderState);
    }
    return orderState;
  }

  public static int getOrderCheckState(Order order) {
    int orderCheckState = 2;
    if (order != null) {
      int pickStatus = order.getPickStatus();
      int printStatus = order.getPrintStatus();

      // Only pick status 13 on a production type that is not exempt is checked against print
      // status: print status 2 gives 2, anything else gives 3. All other orders give 1, and a null
      // order gives 5.
      if (pickStatus == 13 && !OrderHelperKt.isPrintCheckExempt(order.getProductionType())) {
        if (printStatus != 2) {
          orderCheckState = 3;
        }
      } else {
        orderCheckState = 1;
      }

      LogUtil.info("OrderScanUtil", "orderId: " + order.getOrderId() + " final checkSate: " + orderCheckState);
    } else {
      LogUtil.error("OrderScanUtil", "getOrderCheckState final choice!");
      orderCheckState = 5;
    }
    return orderCheckState;
  }

  /**
   * 该订单是否有扫描记录
   */
  public static boolean hasPickedCodes(long orderId) {
    // An order counts as scanned when its catch tree id is positive; 0 or a negative id means no
    // record.
    long catchTreeId = DaoManager.getWareDao().getCatchTreeId(orderId);
    return catchTreeId > 0;
  }

  public static int getWareState(Ware ware) {
    LogHelper.printWareLog("OrderScanUtil", "singleWareChangeState--> ", ware);
    int pickCount = ware.getPickWareCount();
    int mCount = ware.getModifiedWareCount();

    int wCount = ware.getPickNum();
    long id = ware.getId();

    // These early exits come before every later rule. A zero pick number and zero modified count
    // with a non-zero id gives 3, as does batch change type 2; an id of 0 gives 2.
    if (wCount == 0 && mCount == 0 && id != 0) {
      return 3;
    } else if (ware.getAttchInfo() != null && ware.getAttchInfo().getBatchChangeType() == 2) {
      return 3;
    }

    if (id == 0) {
      return 2;
    }

    //标示结束拣货时间是否存在
    boolean flagEndTime = !CommonUtils.isBlank(ware.getPickEndTime());

    //标示已拣数量的验证
    long cCount = DaoManager.getWareHouseDao().countWareCodes(ware);

    if (ware.isFreshStWare() || ware.isFreshCtWare()) {
      LogUtil.info("OrderScanUtil", "【fresh standard ware/fresh count ware】: " + ware.getWareName() + " wCount: " + ware.getPickNum() + " mCount: " + ware.getModifiedWareCount() + " pCount: " + ware.getPickWareCount() + " cCount: " + cCount);
    }

    //有catch数据，且生鲜商品的拣货数与码数一致（pickCount==codeCount）时，认为校验成功
    boolean flagFive = cCount > 0 && (!ware.isFreshStWare() && !ware.isFreshCtWare() ||
        ware.getPickWareCount() == cCount);
    // flagFive above needs at least one code and, for fresh standard or fresh count wares, a
    // picked count equal to the code count. A mismatch is only logged here and leaves flagFive
    // false.
    if (cCount > 0 && (ware.isFreshStWare() || ware.isFreshCtWare())
        && ware.getPickWareCount() != cCount) {
      LogUtil.warn("OrderScanUtil", "WARRING: pCount: " + pickCount + " codeCount: " + cCount);
      LogUtil.warn("OrderScanUtil", "WARRING: FS/FCS ware  pickCount!=wareCodeCount:  " + ware.getWareName());
    }

    // flagOne compares the picked count with the modified count. flagTwo is false when the pick
    // number is 0 but the modified count is not; otherwise it compares the pick number with the
    // modified count.
    boolean flagOne = pickCount == mCount;
    boolean flagTwo = wCount == 0 && mCount != 0 ? false : wCount == mCount;

    if (ware.isSanShou()) {//三手
      // A zero modified count gives 2. With codes, an end time and picked == modified > 0, the
      // result is 3 when flagTwo holds and 2 otherwise. Every other case falls through to 1.
      if (mCount == 0) {
        return 2;
      } else {
        if (flagFive && flagEndTime) {//有扫码记录且有结束拣货时间
          if (mCount <= 0 || !flagOne) {
            LogUtil.error("OrderScanUtil", "should not go this way!");
          } else {
            return flagTwo ? 3 : 2;
          }
        }
      }
      return 1;
    } else {
      // Example: pick number 2, modified 2, picked 2, two codes and an end time give 3. The same
      // with picked 1 gives 1, because flagTwo holds but flagOne does not.
      if (wCount != 0 && mCount == 0) {
        return 2;
      } else if (flagEndTime && flagFive) {
        if (!flagTwo && ware.isSanShou()) {
          return 2;
        } else if ((flagOne && !flagTwo) || (!flagOne && !flagTwo)) {//这种状态：修改数!=订单数
          return 2;
        } else if (flagOne && flagTwo) {//这种状态：拣货数==修改数==订单数
          return 3;
        } else {
          return 1;
        }
      } else if (wCount != 0 && mCount != 0) {
        return 1;
      } else if (wCount == 0 && mCount == 0) {
        return 3;
      } else {
        return 1;
      }
    }
  }

  public static String trimToNull(String value) {
    // Blank input returns null; otherwise the trimmed value is returned.
    return CommonUtils.isBlank(value) ? null : value.trim();
  }

  public static void updateOrderListPrintCheck(List<Order> orders) {
    if (CommonUtils.isListNotEmpty(orders)) {
      for (Order order : orders) {
        updateOrderPrintCheck(order);
      }
    }
  }

  public static void updateOrderPrintCheck(Order order) {
    if (order != null) {
      // The stored copy is reloaded by id, but the state is computed from the order passed in, so
      // its pick and print status decide the value written.
      Order o = DaoManager.getOrderDao().findOrder(order.getOrderId());
      o.setPrintCheck(getOrderCheckState(order));
      DaoManager.getOrderDao().updateOrder(o);
    }
  }

  public static void setOrderListPrintCheck(List<Order> orders) {
    if (CommonUtils.isListNotEmpty(orders)) {
      for (Order order : orders) {
        // Sets the value only on the given objects; nothing is written through the DAO.
        order.setPrintCheck(getOrderCheckState(order));
      }
    }
  }
}
