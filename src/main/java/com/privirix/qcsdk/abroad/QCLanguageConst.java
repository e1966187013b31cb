/*
 * Collects string keys as public static final fields with literal values, each value spelled
 * exactly like its field name; the class has no methods or state. Because every field is a
 * compile-time constant, the Java compiler copies the literal into each class that reads it, so a
 * changed value reaches another class only after that class is recompiled. The fields fall into
 * runs by name prefix, such as qc_sdk_account, qc_sdk_login, qc_sdk_bind, qc_sdk_android_share and
 * qc_sdk_android_giab. Keys that differ only by a suffix or prefix are still separate strings.
 */
package com.privirix.qcsdk.abroad;

/**
 * Marked final, so no subclass can add or hide keys; callers read the static fields directly, with
 * no instance.
 */
public final class QCLanguageConst {
	public final static String qc_sdk_account_qc 				= "qc_sdk_account_qc";
	public final static String qc_sdk_account_id 				= "qc_sdk_account_id";
	public final static String qc_sdk_account_info_email 		= "qc_sdk_account_info_email";
	/**
	 * Differs from qc_sdk_account_info_email only by the trailing 2; the two hold different
	 * strings, so an exact-text match on one never finds the other.
	 */
	public final static String qc_sdk_account_info_email2 		= "qc_sdk_account_info_email2";
	public final static String qc_sdk_account_no 				= "qc_sdk_account_no";
	public final static String qc_sdk_account_is_frozen 		= "qc_sdk_account_is_frozen";
	public final static String qc_sdk_chart_service 			= "qc_sdk_chart_service";
	public final static String qc_sdk_mobile_phone 				= "qc_sdk_mobile_phone";
	public final static String qc_sdk_guest 					= "qc_sdk_guest";
	public final static String qc_sdk_login_guest 				= "qc_sdk_login_guest";
	public final static String qc_sdk_guest_login_failed 		= "qc_sdk_guest_login_failed";
	/**
	 * Sits beside qc_sdk_guest_login_failed as a second, separate key; callers must pick the exact
	 * one they need.
	 */
	public final static String qc_sdk_guest_login_error	 		= "qc_sdk_guest_login_error";
	public final static String qc_sdk_confirm 					= "qc_sdk_confirm";
	public final static String qc_sdk_cancel 					= "qc_sdk_cancel";
	public final static String qc_sdk_close 					= "qc_sdk_close";
	public final static String qc_sdk_facebook 					= "qc_sdk_facebook";
	public final static String qc_sdk_google 					= "qc_sdk_google";
	public final static String qc_sdk_huawei 					= "qc_sdk_huawei";
	public final static String qc_sdk_twitter 					= "qc_sdk_twitter";
	public final static String qc_sdk_google_game 				= "qc_sdk_google_game";
	/**
	 * Login keys here are qc_sdk_login_ plus a suffix (qc, facebook, google, huawei, tw,
	 * google_game); the bare qc_sdk_login further down is yet another distinct key.
	 */
	public final static String qc_sdk_login_qc 					= "qc_sdk_login_qc";
	public final static String qc_sdk_login_facebook 			= "qc_sdk_login_facebook";
	public final static String qc_sdk_login_google 				= "qc_sdk_login_google";
	public final static String qc_sdk_login_huawei 				= "qc_sdk_login_huawei";
	public final static String qc_sdk_login_tw 					= "qc_sdk_login_tw";
	public final static String qc_sdk_login_google_game 		= "qc_sdk_login_google_game";
	public final static String qc_sdk_register_title 			= "qc_sdk_register_title";
	public final static String qc_sdk_register 					= "qc_sdk_register";
	public final static String qc_sdk_bind_title_google 		= "qc_sdk_bind_title_google";
	public final static String qc_sdk_login_facebook_cancel 	= "qc_sdk_login_facebook_cancel";
	public final static String qc_sdk_login_account 			= "qc_sdk_login_account";
	public final static String qc_sdk_login_phone 				= "qc_sdk_login_phone";
	public final static String qc_sdk_login_yet_not 			= "qc_sdk_login_yet_not";
	/**
	 * The three format keys share the _format_illegal ending and differ only in the acct, phone or
	 * email part.
	 */
	public final static String qc_sdk_acct_format_illegal 		= "qc_sdk_acct_format_illegal";
	public final static String qc_sdk_phone_format_illegal 		= "qc_sdk_phone_format_illegal";
	public final static String qc_sdk_email_format_illegal 		= "qc_sdk_email_format_illegal";
	public final static String qc_sdk_protocol_accept_protocol 	= "qc_sdk_protocol_accept_protocol";
	public final static String qc_sdk_protocol_privacy 			= "qc_sdk_protocol_privacy";
	public final static String qc_sdk_protocol_service 			= "qc_sdk_protocol_service";
	public final static String qc_sdk_desc_welcome 				= "qc_sdk_desc_welcome";
	public final static String qc_sdk_desc_protocol_disagree_warning = "qc_sdk_desc_protocol_disagree_warning";
	public final static String qc_sdk_bind_email 				= "qc_sdk_bind_email";
	public final static String qc_sdk_pwd_forget 				= "qc_sdk_pwd_forget";
	public final static String qc_sdk_input_password 			= "qc_sdk_input_password";
	public final static String qc_sdk_input_password_repeat 	= "qc_sdk_input_password_repeat";
	public final static String qc_sdk_input_account_pwd 		= "qc_sdk_input_account_pwd";
	public final static String qc_sdk_input_phone_number 		= "qc_sdk_input_phone_number";
	public final static String qc_sdk_send_email_code 			= "qc_sdk_send_email_code";
	public final static String qc_sdk_txt_or 					= "qc_sdk_txt_or";
	/**
	 * Fields with the qc_sdk_android_ prefix stand apart from unprefixed ones of similar name; for
	 * example, qc_sdk_android_input_email and qc_sdk_input_email hold different strings.
	 */
	public final static String qc_sdk_android_login_amazon 		= "qc_sdk_android_login_amazon";
	public final static String qc_sdk_android_login_success  	= "qc_sdk_android_login_success";
	public final static String qc_sdk_android_login_amazon_cancel= "qc_sdk_android_login_amazon_cancel";
	/**
	 * These amazon retry and unknown-error keys carry qc_sdk_android_msg_, while the fb and
	 * twitter pairs below use qc_sdk_msg_ with no android part.
	 */
	public final static String qc_sdk_android_msg_amazon_login_retry = "qc_sdk_android_msg_amazon_login_retry";
	public final static String qc_sdk_android_msg_amazon_login_unknown_err_msg = "qc_sdk_android_msg_amazon_login_unknown_err_msg";
	public final static String qc_sdk_android_login_failed_google = "qc_sdk_android_login_failed_google";
	public final static String qc_sdk_android_login_failed_google_game = "qc_sdk_android_login_failed_google_game";
	/**
	 * The qc_sdk_android_share_ run must be used with these exact spellings, including unsupport
	 * and unsafe_res as written. qc_sdk_android_proxy_auth_fail sits among them without the share
	 * part.
	 */
	public final static String qc_sdk_android_share_conn_to_server_fail = "qc_sdk_android_share_conn_to_server_fail";
	public final static String qc_sdk_android_share_file_not_found = "qc_sdk_android_share_file_not_found";
	public final static String qc_sdk_android_share_file_err = "qc_sdk_android_share_file_err";
	public final static String qc_sdk_android_share_host_lookup = "qc_sdk_android_share_host_lookup";
	public final static String qc_sdk_android_share_time_out = "qc_sdk_android_share_time_out";
	public final static String qc_sdk_android_share_bad_url = "qc_sdk_android_share_bad_url";
	public final static String qc_sdk_android_share_too_many_req = "qc_sdk_android_share_too_many_req";
	public final static String qc_sdk_android_share_ssl_fail = "qc_sdk_android_share_ssl_fail";
	public final static String qc_sdk_android_share_redirect_loop = "qc_sdk_android_share_redirect_loop";
	public final static String qc_sdk_android_share_unsupport_auth_scheme ="qc_sdk_android_share_unsupport_auth_scheme";
	public final static String qc_sdk_android_share_auth_fail = "qc_sdk_android_share_auth_fail";
	public final static String qc_sdk_android_proxy_auth_fail = "qc_sdk_android_proxy_auth_fail";
	public final static String qc_sdk_android_share_unsupport_url_scheme = "qc_sdk_android_share_unsupport_url_scheme";
	public final static String qc_sdk_android_share_unsafe_res = "qc_sdk_android_share_unsafe_res";
	public final static String qc_sdk_msg_fb_login_retry  = "qc_sdk_msg_fb_login_retry";
	public final static String qc_sdk_msg_fb_login_unknown_err_msg = "qc_sdk_msg_fb_login_unknown_err_msg";
	public final static String qc_sdk_msg_twitter_login_retry = "qc_sdk_msg_twitter_login_retry";
	public final static String qc_sdk_msg_twitter_login_unknown_err_msg = "qc_sdk_msg_twitter_login_unknown_err_msg";
	public final static String qc_sdk_android_input_email 		= "qc_sdk_android_input_email";
	/**
	 * Separate from qc_sdk_bind_email above; only the trailing 2 tells them apart.
	 */
	public final static String qc_sdk_bind_email2 				= "qc_sdk_bind_email2";

	/**
	 * Blank lines only group the fields visually; they have no effect on the values.
	 */
	public final static String qc_sdk_input_name 				= "qc_sdk_input_name";
	public final static String qc_sdk_input_address 			= "qc_sdk_input_address";
	public final static String qc_sdk_input_phone 				= "qc_sdk_input_phone";
	public final static String qc_sdk_input_validation_code 			= "qc_sdk_input_validation_code";
	public final static String qc_sdk_code_resend 				= "qc_sdk_code_resend";
	public final static String qc_sdk_input_idcard_no 				= "qc_sdk_input_idcard_no";
	public final static String qc_sdk_idcard_no_error 				= "qc_sdk_idcard_no_error";
	public final static String qc_sdk_input_idcard_organ 				= "qc_sdk_input_idcard_organ";
	public final static String qc_sdk_input_idcard_date 			= "qc_sdk_input_idcard_date";
	public final static String qc_sdk_input_email 					= "qc_sdk_input_email";
	public final static String qc_sdk_warn 						= "qc_sdk_warn";
	/**
	 * Spacing before the equals sign varies between tab-aligned and single-spaced fields; only the
	 * literal value matters.
	 */
	public final static String qc_sdk_bind_no = "qc_sdk_bind_no";
	public final static String qc_sdk_bind_account = "qc_sdk_bind_account";
	public final static String qc_sdk_account_have 				= "qc_sdk_account_have";
	public final static String qc_sdk_account_bind 				= "qc_sdk_account_bind";
	/**
	 * qc_sdk_logout and qc_sdk_log_off differ by one underscore and letter and are distinct keys.
	 */
	public final static String qc_sdk_logout = "qc_sdk_logout";
	public final static String qc_sdk_log_off = "qc_sdk_log_off";

	public final static String qc_sdk_login_failed = "qc_sdk_login_failed";
	public final static String qc_sdk_msg_init_retry = "qc_sdk_msg_init_retry";
	
	public final static String qc_sdk_oauth_to_sdk_server_failed = "qc_sdk_oauth_to_sdk_server_failed";
	
	public final static String qc_sdk_input_account_or_email = "qc_sdk_input_account_or_email";
	public final static String qc_sdk_msg_input_account_or_email = "qc_sdk_msg_input_account_or_email";
	public final static String qc_sdk_msg_password_number = "qc_sdk_msg_password_number";

	public final static String qc_sdk_msg_please_agree_user_protocol = "qc_sdk_msg_please_agree_user_protocol";
	/**
	 * The bare key, distinct from every qc_sdk_login_ key above.
	 */
	public final static String qc_sdk_login = "qc_sdk_login";
	public final static String qc_sdk_create_guest_failed = "qc_sdk_create_guest_failed";
	public final static String qc_sdk_send_captcha_code_failed = "qc_sdk_send_captcha_code_failed";

	public final static String qc_sdk_register_failed = "qc_sdk_register_failed";
	public final static String qc_sdk_msg_register_success = "qc_sdk_msg_register_success";
	public final static String qc_sdk_msg_logout_success = "qc_sdk_msg_logout_success";
	/**
	 * The qc_sdk_bind_phone run covers already, plain and num suffixes, each a separate string.
	 */
	public final static String qc_sdk_bind_phone_already = "qc_sdk_bind_phone_already";
	public final static String qc_sdk_bind_phone = "qc_sdk_bind_phone";
	public final static String qc_sdk_bind_phone_num = "qc_sdk_bind_phone_num";
	public final static String qc_sdk_unbind_phone_text = "qc_sdk_unbind_phone_text";
	public final static String qc_sdk_bind_msg_content = "qc_sdk_bind_msg_content";
	public final static String qc_sdk_bind_email_no = "qc_sdk_bind_email_no";
	public final static String qc_sdk_bind_account_none = "qc_sdk_bind_account_none";
	public final static String qc_sdk_bind_account_current = "qc_sdk_bind_account_current";
	public final static String qc_sdk_unbind_text = "qc_sdk_unbind_text";
	public final static String qc_sdk_phone = "qc_sdk_phone";

	public final static String qc_sdk_query_user_info_failed = "qc_sdk_query_user_info_failed";

	public final static String qc_sdk_bind = "qc_sdk_bind";
	/**
	 * Paired with qc_sdk_bind just above; qc_sdk_unbind_text and qc_sdk_unbind_phone_text are
	 * further separate keys.
	 */
	public final static String qc_sdk_unbind = "qc_sdk_unbind";

	/**
	 * The bind_account failed and success keys are two separate strings that share the
	 * qc_sdk_bind_account_ prefix.
	 */
	public final static String qc_sdk_bind_account_failed 		= "qc_sdk_bind_account_failed";
	public final static String qc_sdk_bind_account_success		= "qc_sdk_bind_account_success";
	public final static String qc_sdk_msg_bind_user_info_success= "qc_sdk_msg_bind_user_info_success";
	public final static String qc_sdk_msg_bind_email_success 	= "qc_sdk_msg_bind_email_success";
	
	public final static String qc_sdk_bind_account_already 		= "qc_sdk_bind_account_already";

	public final static String qc_sdk_select_ad_information = "qc_sdk_select_ad_information";
	public final static String qc_sdk_select_privacy_policy = "qc_sdk_select_privacy_policy";
	public final static String qc_sdk_select_service_policy = "qc_sdk_select_service_policy";

	/**
	 * The unbind_account pair mirrors the bind_account keys above under the qc_sdk_unbind_account_
	 * prefix.
	 */
	public final static String qc_sdk_unbind_account_success 	= "qc_sdk_unbind_account_success";
	public final static String qc_sdk_unbind_account_failed 	= "qc_sdk_unbind_account_failed";
	
	public final static String qc_sdk_code_get = "qc_sdk_code_get";
	public final static String qc_sdk_change_password = "qc_sdk_change_password";

	public final static String qc_sdk_exit_game	= "qc_sdk_exit_game";
	
	public final static String qc_sdk_msg_change_password_success = "qc_sdk_msg_change_password_success";
	/**
	 * Separate from qc_sdk_msg_change_password_success just above; each caller fixes which of the
	 * two it reads at its own call site.
	 */
	public final static String qc_sdk_android_msg_change_password_success_and_relogin = "qc_sdk_android_msg_change_password_success_and_relogin";
	public final static String qc_sdk_msg_payment_verification_failed = "qc_sdk_msg_payment_verification_failed";
	
	public final static String qc_sdk_change_password_failed = "qc_sdk_change_password_failed";	



	/**
	 * A single key with the _http_err ending, apart from the qc_sdk_android_share_ run above.
	 */
	public final static String qc_sdk_http_err = "qc_sdk_http_err";
	
	public final static String qc_sdk_select_birthday_error = "qc_sdk_select_birthday_error";
	public final static String qc_sdk_select_birthday = "qc_sdk_select_birthday";
	public final static String qc_sdk_select_tips = "qc_sdk_select_tips";
	public final static String qc_sdk_go_repay = "qc_sdk_go_repay";
	public final static String qc_sdk_other = "qc_sdk_other";
	/** Google Play billing */
	public final static String qc_sdk_giab_network_down = "qc_sdk_giab_network_down";
	/**
	 * The giab fields mix "public final static" and "public static final" with uneven spacing;
	 * every form declares the same kind of compile-time constant.
	 */
	public  final static String qc_sdk_android_giab_err = "qc_sdk_android_giab_err";
	public  final static String qc_sdk_android_giab_timeout_conn_to_google_play = "qc_sdk_android_giab_timeout_conn_to_google_play";
	public  final static String qc_sdk_android_giab_disconnect_to_google_play=  "qc_sdk_android_giab_disconnect_to_google_play";
	public  final static String qc_sdk_android_giab_function_not_support =  "qc_sdk_android_giab_function_not_support";
	/**
	 * Spelled skudetail as one word; lookups must use this exact form.
	 */
	public   final static String qc_sdk_android_giab_get_skudetail_failed = "qc_sdk_android_giab_get_skudetail_failed";
	public final static String qc_sdk_android_giab_feature_not_support= "qc_sdk_android_giab_feature_not_support";

	public final static String qc_sdk_android_giab_item_unavailable = "qc_sdk_android_giab_item_unavailable";
	public   final static String qc_sdk_android_giab_purchase_cancelled = "qc_sdk_android_giab_purchase_cancelled";
	public   final static String qc_sdk_android_giab_purchase_failed = "qc_sdk_android_giab_purchase_failed";
	public   final static String qc_sdk_android_google_purchase_err = "qc_sdk_android_google_purchase_err";

	/**
	 * The amazon and amazoniap keys start the qc_sdk_android_amazon run, separate from
	 * qc_sdk_android_login_amazon above.
	 */
	public final static String qc_sdk_android_amazon = "qc_sdk_android_amazon";
	public  final static String qc_sdk_android_amazoniap_ack_failed = "qc_sdk_android_amazoniap_ack_failed";
	public   final static String qc_sdk_android_amazoniap_disconnect= "qc_sdk_android_amazoniap_disconnect";
	/**
	 * The permission run has one qc_sdk_android_permission_required key and several
	 * qc_sdk_android_desc_permission_ keys, each a distinct string.
	 */
	public  final static String qc_sdk_android_permission_required = "qc_sdk_android_permission_required";
	public  final static String qc_sdk_android_desc_permission_required = "qc_sdk_android_desc_permission_required";
	public   final static String qc_sdk_android_desc_permission_goto_settings = "qc_sdk_android_desc_permission_goto_settings";
	public   final static String qc_sdk_android_desc_permission_store_state = "qc_sdk_android_desc_permission_store_state";
	public   final static String qc_sdk_android_desc_permission_phone_state = "qc_sdk_android_desc_permission_phone_state";

	public final static String qc_sdk_real_name = "qc_sdk_real_name";
	public final static String qc_sdk_age_appropriate = "qc_sdk_age_appropriate";
	public final static String qc_sdk_terms_of_use = "qc_sdk_terms_of_use";
    /**
     * Indented with spaces rather than a tab, which changes nothing about the constant.
     */
    public final static String qc_sdk_privacy_agreement = "qc_sdk_privacy_agreement";

	/**
	 * From here on the fields use "public static final" order; the meaning matches the "public
	 * final static" fields above.
	 */
	public static final String qc_sdk_line_add = "qc_sdk_line_add";

	public static final String qc_sdk_back_to_see = "qc_sdk_back_to_see";
	public static final String qc_sdk_next_step = "qc_sdk_next_step";
	/**
	 * Extra spaces after String and none before the equals sign do not affect the declared
	 * constant.
	 */
	public static final String  qc_sdk_service_terms_tips= "qc_sdk_service_terms_tips";
	public static final String  qc_sdk_policy= "qc_sdk_policy";
	/**
	 * Ends the class; qc_sdk_agree holds its own name as its value, like every other field.
	 */
	public final static String qc_sdk_agree = "qc_sdk_agree";
}
