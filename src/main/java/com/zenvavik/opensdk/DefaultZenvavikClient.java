/*
 * Sends signed calls to a remote HTTP API and maps JSON replies onto response classes. execute and
 * executeForJsonp build the same form: fixed entries first, then the request object's field values
 * read by reflection, then a sign over that form computed with appSecret. The reflected field list
 * and the sign-exempt names are worked out once per request class and cached in two concurrent
 * maps. getParamFields must fill those maps before signedFields reads them. execute parses the
 * reply, while executeForJsonp returns it as raw text.
 */
package com.zenvavik.opensdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.zenvavik.opensdk.annotation.IgnoreSign;
import com.zenvavik.opensdk.annotation.Temporary;
import com.zenvavik.opensdk.exception.ApiException;
import com.zenvavik.opensdk.util.AnnotationUtils;
import com.zenvavik.opensdk.util.ReflectionUtils;
import com.zenvavik.opensdk.util.SignUtils;
import com.zenvavik.opensdk.util.WebUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultZenvavikClient implements ZenvavikClient {

	private final String url;
	private final String appKey;
	private final String appSecret;

	/**
	 * Per request class, the fields whose values are sent, excluding those marked Temporary;
	 * parseRequestClass fills it on the class's first use.
	 */
	private final Map<Class<?>, List<Field>> requestAllFields = new ConcurrentHashMap<Class<?>, List<Field>>();// 所有字段
	/**
	 * Per request class, the names left out of the sign, always including sign itself.
	 */
	private final Map<Class<?>, List<String>> requestIgnoreSignFieldNames = new ConcurrentHashMap<Class<?>, List<String>>();// 不用签名字段

	private int connectTimeout = 3000; // 3 seconds
	private int readTimeout = 15000; // 15 seconds

	public DefaultZenvavikClient(String url, String appKey, String appSecret) {
		super();

		this.url = url;
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	/**
	 * Both timeouts are in milliseconds and are passed unchanged to every WebUtils call.
	 */
	public DefaultZenvavikClient(String url, String appKey, String appSecret, int connectTimeout, int readTimeout) {
		this(url, appKey, appSecret);

		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	public <T extends ZenvavikResponse> T execute(ZenvavikRequest<T> req) throws ApiException {
		Map<String, String> form = new HashMap<>();
		form.put("method", req.getMethod());// 调用方法名
		form.put("appKey", appKey);
		form.put("locale", req.getLocale());
		form.put("messageFormat", "json");// 只做了JSON传输
		// Runs after the fixed entries, so a request field named method, appKey, locale or
		// messageFormat overwrites them. It must also run before signing, because this call is
		// what caches the ignore-sign names.
		form.putAll(getParamFields(req));

		// The sign is computed over the finished form, less the request class's ignore-sign fields,
		// and added last, so it never signs itself. Any parameter put after this line would be sent
		// unsigned.
		form.put("sign", SignUtils.sign(signedFields(form, req), appSecret));

		String response;
		try {
			if (req.isUsePost()) {
				response = WebUtils.doPost(url, form, connectTimeout, readTimeout);
			} else {
				response = WebUtils.doGet(url, form, connectTimeout, readTimeout);
			}
		} catch (IOException e) {
			throw new ApiException(e);
		}

		// A JSONException from toResponse is unchecked and leaves execute unwrapped; only a null
		// parse result becomes an ApiException.
		T result = toResponse(response, req.getResponseClass());
		if (result == null) {
			throw new ApiException(new JSONException("error parsing content:" + response));
		}
		return result;
	}

	/**
	 * 根据结果类型解析返回内容
	 * 
	 * @param content
	 * @param responseClass
	 * @return
	 */
	private <T extends ZenvavikResponse> T toResponse(String content, Class<T> responseClass) {
		try {
			T response = JSON.parseObject(content, responseClass);
			if (response != null) {
				// Keeps the raw reply text on the response alongside the parsed fields.
				response.setBody(content);
			}
			return response;
		} catch (JSONException e) {
			throw new JSONException("error parsing content:" + content, e);
		}
	}

	private Map<String, String> getParamFields(ZenvavikRequest<?> request) {
		// Only the first request of each class pays for reflection; later requests reuse the
		// cached lists.
		if (!requestAllFields.containsKey(request.getClass())) {
			parseRequestClass(request);
		}

		return toParamValueMap(request);
	}

	/** The form without the fields that getIgnoreSignFieldNames found for the request's class. */
	private Map<String, String> signedFields(Map<String, String> form, ZenvavikRequest<?> request) {
		Map<String, String> signed = new HashMap<>(form);
		// Removing names that are absent from the form has no effect. A class that was never
		// parsed would give null here and make removeAll throw, which is why getParamFields runs
		// first.
		signed.keySet().removeAll(requestIgnoreSignFieldNames.get(request.getClass()));
		return signed;
	}

	@SuppressWarnings("rawtypes")
	private Map<String, String> toParamValueMap(ZenvavikRequest request) {
		List<Field> fields = requestAllFields.get(request.getClass());
		Map<String, String> params = new HashMap<>();
		for (Field field : fields) {
			Object fieldValue = ReflectionUtils.getField(field, request);
			//忽略值与默认值相同的值
			if(fieldValue!=null && (!field.getName().equals("locale") || !fieldValue.equals("zh_CN")) && !field.getName().equals("usePost")){
				params.put(field.getName(), fieldValue.toString());
			}
		}
		return params;
	}

	/**
	 * 解析请求类
	 * 
	 * @param request
	 */
	private void parseRequestClass(ZenvavikRequest<?> request) {

		final ArrayList<Field> allFields = new ArrayList<Field>();

		final List<String> ignoreSignFieldNames = getIgnoreSignFieldNames(request.getClass()); // 指定的计算时忽略字段

		ReflectionUtils.doWithFields(request.getClass(), new ReflectionUtils.FieldCallback() {
			public void doWith(Field field) throws IllegalArgumentException, IllegalAccessException {
				ReflectionUtils.makeAccessible(field);

				if (!isTemporaryField(field)) {
					allFields.add(field);
				}

			}

			// True when the field carries Temporary; the check runs inside the loop, so it is
			// reached only when the field has a declared annotation, which Temporary itself
			// provides.
			private boolean isTemporaryField(Field field) {
				Annotation[] declaredAnnotations = field.getDeclaredAnnotations();
				if (declaredAnnotations != null) {
					for (Annotation annotation : declaredAnnotations) {
						Temporary varTemporary = field.getAnnotation(Temporary.class);
						if (varTemporary != null) {
							return true;
						}
					}
				}
				return false;
			}
		});

		requestAllFields.put(request.getClass(), allFields);
		requestIgnoreSignFieldNames.put(request.getClass(), ignoreSignFieldNames);

	}

	/**
	 * 获取需要忽略的字段名称
	 */
	public List<String> getIgnoreSignFieldNames(Class<? extends ZenvavikRequest> requestType) {
		// Starts with sign so the sign entry is never part of its own input; a null type returns
		// only that name.
		final ArrayList<String> igoreSignFieldNames = new ArrayList<String>(1);
		igoreSignFieldNames.add("sign");
		if (requestType != null) {

			ReflectionUtils.doWithFields(requestType, new ReflectionUtils.FieldCallback() {

				public void doWith(Field field) throws IllegalArgumentException, IllegalAccessException {

					igoreSignFieldNames.add(field.getName());
				}

			}, new ReflectionUtils.FieldFilter() {

				public boolean matches(Field field) {

					// Matches when the field's type or the field itself carries IgnoreSign, or
					// when the field carries Temporary.
					IgnoreSign typeIgnore = AnnotationUtils.findAnnotation(field.getType(), IgnoreSign.class); // 检测field类型上是否有IgnoreSign声明
					IgnoreSign varIgnoreSign = field.getAnnotation(IgnoreSign.class); // 查看property上是否有IgnoreSign声明

					Temporary varTemporary = field.getAnnotation(Temporary.class);

					return typeIgnore != null || varIgnoreSign != null || varTemporary != null;

				}

			});

		}

		return igoreSignFieldNames;

	}

	@SuppressWarnings("rawtypes")
	public String executeForJsonp(ZenvavikRequest req) throws ApiException {
		Map<String, String> form = new HashMap<>();
		form.put("method", req.getMethod());// 调用方法名
		form.put("appKey", appKey);
		form.put("locale", req.getLocale());
		form.put("messageFormat", "json");// 只做了JSON传输
		form.putAll(getParamFields(req));

		form.put("sign", SignUtils.sign(signedFields(form, req), appSecret));

		try {
			String response;
			if (req.isUsePost()) {
				response = WebUtils.doPost(url, form, connectTimeout, readTimeout);
			} else {
				response = WebUtils.doGet(url, form, connectTimeout, readTimeout);
			}
			return response;
		} catch (IOException e) {
			throw new ApiException(e);
		}
	}
}
