/*
 * Supplies the Unit result type for parsing the logout endpoint's response.
 */
package com.priberix.wms.picker.common

import com.priberix.wms.picker.ktx.TypeToken2

class LoginOutTypeToken : TypeToken2<Unit>()
