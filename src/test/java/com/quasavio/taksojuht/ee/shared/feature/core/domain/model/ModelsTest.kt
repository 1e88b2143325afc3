/*
 * Checks pure model code with no backend. It covers Currency lookup by ISO 4217 code and how
 * AppSettings.fromRemote turns a DTO, or null, into typed settings with Duration units and
 * defaults.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.domain.model

import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.AppSettingsDTO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class ModelsTest {
    @Test
    fun currencyLookup() {
        // forCode returns the Currency for a known code; forCodeOrNull below returns null where
        // forCode throws.
        val eur = Currency.forCode("EUR")
        assertEquals("Euro", eur.name)
        assertEquals("€", eur.symbol)
        assertEquals(2, eur.minorUnit)
        // Lookup is case-sensitive: lowercase "eur" gives null.
        assertNull(Currency.forCodeOrNull("eur"))
        // runCatching captures the throw for an unknown code so its type and message can be
        // checked.
        val error = runCatching { Currency.forCode("ZZZ") }.exceptionOrNull()
        assertTrue(error is IllegalStateException)
        assertEquals("Invalid ISO 4217 currency code: ZZZ", error!!.message)
    }

    @Test
    fun appSettingsDefaults() {
        // A null DTO yields the defaults.
        val settings = AppSettings.fromRemote(null)
        assertFalse(settings.appUsageForbidden)
        assertEquals(5.minutes, settings.appSettingsUpdateInterval)
        assertEquals(45.seconds, settings.usTokenTransferResendCodeInterval)
        assertEquals(1f, settings.usTokenTransferSenderMinimalAmount)
        assertNull(settings.autoInPlace)
        assertNull(settings.waitingTime)
    }

    @Test
    fun appSettingsUnitsFromRemote() {
        val settings = AppSettings.fromRemote(
            AppSettingsDTO(
                appUpdateRequired = true,
                appSettingsUpdateInterval = 60000,
                forusTokens = AppSettingsDTO.ForusTokensConfig(transferPinCodeIntervalS = 30),
                scheduleScreenUpdateInterval = 20,
                acceptAssignedOrderBeforeMin = 15,
                waitingTime = AppSettingsDTO.WaitingTimeDTO(startDelayMs = 2000, speedThresholdMs = 1.5f),
                autoInPlace = AppSettingsDTO.AutoTaskStatusChangeDTO(allowed = true, distance = 50),
            )
        )
        // appUpdateRequired set to true also makes appUpdateRecommended true.
        assertTrue(settings.appUpdateRecommended)
        // The update interval is read as milliseconds, so 60000 is one minute.
        assertEquals(60000.milliseconds, settings.appSettingsUpdateInterval)
        // transferPinCodeIntervalS is in seconds: 30 becomes 30 s.
        assertEquals(30.seconds, settings.usTokenTransferResendCodeInterval)
        // scheduleScreenUpdateInterval is read as seconds and, below, acceptAssignedOrderBeforeMin
        // as minutes.
        assertEquals(20.seconds, settings.scheduledTripsScreenUpdateInterval)
        assertEquals(15.minutes, settings.acceptAssignedOrderBefore)
        // startDelayMs 2000 becomes 2 s; idleDelay, not given in the DTO, comes out as zero.
        assertEquals(2.seconds, settings.waitingTime!!.startDelay)
        assertEquals(0.milliseconds, settings.waitingTime!!.idleDelay)
        assertEquals(50, settings.autoInPlace!!.distance)
        assertTrue(settings.autoInPlace!!.allowed)
    }
}
