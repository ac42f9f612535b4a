package com.elrezo.cuadrantelocal

import com.elrezo.cuadrantelocal.stubs.UpdateServerStub

/**
 * Points the app at the stand-ins in stubs/ instead of the hosts it would reach on a device. Every
 * test that starts MainActivity calls install() from its init block, before its rule starts the
 * activity.
 */
object TestHosts {
    fun install() {
        System.setProperty("cuadrante.update.endpoint", UpdateServerStub.endpoint)
        UpdateServerStub.publish(null)
        com.elrezo.cuadrantelocal.stubs.CalendarProviderStub.register()
    }
}
