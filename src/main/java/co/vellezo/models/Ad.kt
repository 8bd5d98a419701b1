package co.vellezo.models

/**
 * Open so OfferwallAd can subclass it. Reading any lateinit field before it is set throws.
 */
open class Ad {
    var id: Long = 0

    /**
     * 캠페인 아이디 입니다.
     */
    lateinit var campaign_id: Integer

    /**
     * 광고 종류 아이디 입니다.
     */
    lateinit var ad_type_id: Integer

    /**
     * 광고의 기본 제목입니다.
     */
    lateinit var title: String

    lateinit var subtitle: String

    /**
     * 광고 설명
     */
    lateinit var description: String

    /**
     * 랜딩 URL 입니다.
     */
    lateinit var uri: String

    /**
     * 광고 보상 금액입니다.
     */
    lateinit var reward: Integer

    /**
     * 매체사 광고 아이디입니다.
     */
    lateinit var publisher_ad_id: Integer

    /**
     * 광고 테스트 값입니다.
     */
    lateinit var test_var: Integer

    /**
     * 추천순서입니다.
     */
    var priority: Int = 0

    /**
     * 완료 여부입니다.
     */
    var completed = 0

    /**
     * 참여 대상 패키지 명입니다.
     */
    var package_name: String = ""

    /**
     * 광고 종류 코드입니다.
     *  - CPI: Cost Per Install
     */
    lateinit var ad_type_code: String

    lateinit var thumbnail: Image
    lateinit var view_items: ViewItems

    /**
     * Any positive value counts as completed. Zero and negative values leave the ad active.
     */
    val isCompleted: Boolean
        get() = completed > 0

    val isActive: Boolean
        get() = !isCompleted

    fun isCostPerInstall(): Boolean {
        // The match ignores case, so "cpi" also counts. Throws if ad_type_code was never set.
        return ad_type_code.toUpperCase() == "CPI"
    }
}
