/*
 * Static entry points for scan-picking states that pass straight through to OrderScanUtil, each
 * under two names, plus whitespace removal for hand-typed codes.
 */
package com.priberix.wms.picker.util;

import com.priberix.wms.picker.model.Order;
import com.priberix.wms.picker.model.Ware;

import java.util.List;

/**
 * 扫码拣货状态（旧版页面入口），规则见 {@link OrderScanUtil}。
 */
public final class ScanStateCalculator {

    private ScanStateCalculator() {
    }

    /**
     * 单个商品的扫码状态，见 {@link OrderScanUtil#getWareState(Ware)}
     */
    public static int calculate(Ware ware) {
        return OrderScanUtil.getWareState(ware);
    }

    /**
     * Each calc* method is a pure alias of the calculate* method it calls, so changing a state
     * rule means editing OrderScanUtil.
     */
    public static int calcWareState(Ware ware) {
        return calculate(ware);
    }

    /**
     * 整单（批次）的扫码状态：各商品状态的最小值，见 {@link OrderScanUtil#getOrderStateFromWares(List)}
     */
    public static int calculateBatch(List<Ware> wares) {
        return OrderScanUtil.getOrderStateFromWares(wares);
    }

    public static int calcButtonState(List<Ware> wares) {
        return calculateBatch(wares);
    }

    /**
     * 打印勾选状态，见 {@link OrderScanUtil#getOrderCheckState(Order)}
     */
    public static int calculatePrintFlag(Order order) {
        return OrderScanUtil.getOrderCheckState(order);
    }

    public static int calcPrintCheck(Order order) {
        return calculatePrintFlag(order);
    }

    /**
     * 手工输入的码：去掉所有空白字符；null 返回空字符串
     */
    public static String normalize(String input) {
        if (input == null) {
            return "";
        }
        // \\s+ removes spaces, tabs and line breaks anywhere in the string, not only at the ends.
        // For example, " 12 34\n" becomes "1234", and input made only of whitespace becomes "".
        return input.replaceAll("\\s+", "");
    }

    public static String normalizeCode(String input) {
        return normalize(input);
    }
}
