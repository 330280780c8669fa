/*
 * The boxes of one group; the header takes its name from the first box.
 */
package com.priberix.wms.picker.packbox

class PackBoxGroup(val boxes: List<OrderPackBox>)
