package com.elrezo.cuadrantelocal.ui

import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.elrezo.cuadrantelocal.data.model.DayEntry
import com.elrezo.cuadrantelocal.data.model.Holiday
import com.elrezo.cuadrantelocal.data.model.ShiftTemplate
import com.elrezo.cuadrantelocal.data.model.YearAllowance
import com.elrezo.cuadrantelocal.data.repo.AppRepository
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Suppresses opt-in warnings for experimental APIs anywhere in this class, so such uses get no
 * warning here.
 */
@Suppress("OPT_IN_USAGE")
class MainViewModel : ViewModel() {

    /**
     * Reading any lateinit property before it is assigned throws
     * UninitializedPropertyAccessException, so assignment must come before first use.
     */
    private lateinit var repo: AppRepository
    private lateinit var seedIfEmpty: suspend () -> Unit


    private lateinit var now: LocalDate
    private lateinit var _ym: MutableStateFlow<Pair<Int, Int>>

    private var MIN_0 = 0
    private var ensuredDefaults = false

    /**
     * Minutes since midnight: 12 * 60 + 45 = 765.
     */
    private val MIN_75 = 12 * 60 + 45 // 12:45
    /**
     * 16 * 60 = 960 minutes since midnight.
     */
    private val MIN_8  = 16 * 60      // 16:00

    private val MIN_REVISION = 15

    private lateinit var gson: Gson

    /**
     * Amounts are Doubles, so sums and products can carry binary rounding error.
     */
    private val PAY_C1 = 15.78
    private val PAY_DESTINO = 7.65
    private val PAY_VESTUARIO = 8.13
    private val PAY_ESPECIFICO_GENERAL = 6.09
    private val PAY_ESPECIFICO_SINGULAR = 0.62
    private val PAY_PRO_ERG3 = 417.80
    private val PAY_TRIENIO = 66.71
    private val PAY_HORA_EXTRA= 20.0

    private val PAY_EXTRA_C1= 11.84

    private val PAY_TRIENIO_EXTRA = 49.3107


    /**
     * These equal 5/8 of PAY_DESTINO and PAY_ESPECIFICO_GENERAL (7.65 × 0.625 = 4.78125, 6.09 ×
     * 0.625 = 3.80625), but are literals, so changing a base value does not update them.
     */
    private val PAY_EXTRA_DESTINO = 4.78125
    private val PAY_EXTRA_ESPECIFICO_GENERAL = 3.80625


    private val PAY_ISFAS = 13.72
    private val PAY_HUERFANOS = 2.17
    /**
     * Rates are fractions, not percentages: 0.047 is 4.7% and 0.0635 is 6.35%.
     */
    private val PAY_DP_RATE = 0.047
    private val PAY_SS_RATE = 0.0635
    private val PAY_SICK_DAY = 6.72

    // ---------------- Flows base ----------------
    private lateinit var regionFlow: Flow<String?>
    private lateinit var dfManualFlow: Flow<Int?>
    private lateinit var dsManualFlow: Flow<Int?>
    private lateinit var templatesFlow: Flow<List<ShiftTemplate>>
    private lateinit var monthEntriesFlow: Flow<List<DayEntry>>

    private lateinit var allowanceFlow: Flow<YearAllowance?>
    private lateinit var monthHolidaysFlow: Flow<List<Holiday>>
    private lateinit var gcYearHolidaysFlow: Flow<List<Holiday>>
    private lateinit var gcYearEntriesFlow: Flow<List<DayEntry>>
    private lateinit var managedHolidaysFlow: Flow<List<Holiday>>
    private lateinit var baseFlow: Flow<BaseBundle?>
    private lateinit var uiInputsFlow: Flow<UiInputs?>
    private lateinit var uiState: StateFlow<MonthUi?>
    private lateinit var extraTargetMonth: LocalDate
    private lateinit var extraEntriesFlow: Flow<List<DayEntry>>
    private lateinit var extraHolidaysFlow: Flow<List<Holiday>>
    private lateinit var extraAllEntriesFlow: Flow<List<DayEntry>>
    private lateinit var extraAllHolidaysFlow: Flow<List<Holiday>>

    private lateinit var reserveDayFlow: Flow<Int>
    private lateinit var reserveMonthFlow: Flow<Int>
    private lateinit var reserveYearFlow: Flow<Int>
    private lateinit var specialPointsPerHourFlow: Flow<Double>
    private lateinit var payrollIrpfFlow: Flow<Double>
    private lateinit var payrollContributionTypeFlow: Flow<String>
    private lateinit var payrollTrieniosFlow: Flow<Int>
    private lateinit var payrollRaisePercentFlow: Flow<Double>
    private lateinit var payrollRaiseApplyMonthFlow: Flow<Int>
    private lateinit var payrollRaiseYearFlow: Flow<Int>

    private lateinit var payrollSecuritySocialAmountFlow: Flow<Double>
    private lateinit var payrollRaiseRegistryFlow: Flow<List<PayrollRaiseItem>>
    private lateinit var payrollRetribuidoRegistryFlow: Flow<List<PayrollRetribuidoItem>>
    private lateinit var payrollRecordsFlow: Flow<List<PayrollSavedMonth>>
    private lateinit var payrollSavedRecordsState: StateFlow<List<PayrollSavedMonth>>
    private lateinit var payrollCurrentMonthEntriesFlow: Flow<List<DayEntry>>
    private lateinit var payrollTwoMonthsAgoEntriesFlow: Flow<List<DayEntry>>
    private lateinit var payrollTwoMonthsAgoHolidaysFlow: Flow<List<Holiday>>

    /**
     * Keys 1 to 4 and anything above 11 are absent, so a lookup for them returns null rather than
     * 0.0.
     */
    private val icresAmounts: Map<Int, Double> = mapOf(
        0 to 0.00,
        5 to 84.40,
        6 to 130.95,
        7 to 219.11,
        8 to 372.79,
        9 to 631.84,
        10 to 1285.49,
        11 to 2134.45
    )

    private lateinit var extraUiState: StateFlow<ExtraUi>
    private lateinit var payrollUiState: StateFlow<PayrollUi>
}
