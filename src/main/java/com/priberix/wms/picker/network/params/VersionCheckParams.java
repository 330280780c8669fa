package com.priberix.wms.picker.network.params;

/**
 * 版本检查参数
 */
public class VersionCheckParams extends ApiParam {
}
