/*
 * Fetches a pinned server certificate and checks presented chains against it.
 * fetchServerCertificate sends a new AES key wrapped with an embedded RSA public key, together
 * with a SHA-256 over the request fields. On success it checks the response hash, recovers the
 * server's AES key with the same RSA key, decrypts the certificate and a "lower" flag, and caches
 * the flag, subject name and encoded public key under "server_cert". verifyCertificates compares a
 * chain against those cached values or built-in defaults; on a mismatch it clears the cache,
 * starts a refetch and throws. The single instance lives in CertCheckerHolder.
 */
package com.jd.smartcloudmobilesdk.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.smartcloudmobilesdk.init.JDSmartSDK;
import com.jd.smartcloudmobilesdk.utils.AesUtils;
import com.jd.smartcloudmobilesdk.utils.CacheStore;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;
import com.jd.smartcloudmobilesdk.utils.ByteEncodingUtils;
import com.jd.smartcloudmobilesdk.utils.JLog;
import com.jd.smartcloudmobilesdk.utils.Sha256Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONObject;

public final class CertChecker {



    private CertChecker() {
    }

    /**
     * The request is asynchronous through HttpClient: the method returns before any response
     * arrives, and failures are only logged.
     */
    public final void fetchServerCertificate() {
        // Encoded X.509 public-key spec, decoded by ByteEncodingUtils below; the callback reuses
        // it to unwrap the server's AES key.
        String publicKeyHex = "30820122300D06092A864886F70D01010105000382010F003082010A0282010100A583415D2C3E75F81B8A05167BB8A7DD62B3DC4353C2AB92121F1E65E826F71CCCFAB16778D4658603F5DF34CE46DA2D0B54EBAE4BDDD5731B374C9C9414C98BEC4D70C82A2E266846587644FB81E62636608985DADC50199EF6F939BECD85D3E4FAB6DFDF9DF209AA6E88985CE81734EDCB923F8CA176BAB62810E9CD919C200CF1FA825B1101AE48578A797E6BEDC750F00ACFDE6453FEC90440AD4B0AEAB49816FBD27A9486B19656620A60FAEA987ACE44FB457A37A97CE9BD30E6236633AC34880A83E832B52573D009C90E4B29DF2C8C37413A55ACA889FD925A2B1D9D1F96B9EA2B3D1EA49923412D4209D1031BF8E5539E75DD7DA2AFD2EE10D9EA9D0203010001";
        // Created outside the try, so if a crypto step throws, the request still goes out with
        // whatever fields were put before the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            PublicKey publicKey =
                    KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(ByteEncodingUtils.decode(publicKeyHex)));
            String signature;
            byte[] AES_KEY = AesUtils.generateKey();
            String message = "weilian";
            // Proof of the new AES key: a fixed message encrypted under it, then encoded.
            String secret = ByteEncodingUtils.encode(AesUtils.encrypt(AES_KEY, message));
            //using RSA pubKey encrypt AES_KEY
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The AES key itself, RSA-encrypted with the embedded public key and encoded.
            String messageKey = ByteEncodingUtils.encode(cipher.doFinal(AES_KEY));

            // Hash over secret followed by messageKey; the receiver has to concatenate them in the
            // same order.
            signature = Sha256Utils.sha256(secret + messageKey);

            jsonObject.put("version", "2.0");
            // The JSON field "message" carries the variable secret and "secret" carries
            // messageKey; keep this mapping when editing.
            jsonObject.put("message", secret);
            jsonObject.put("secret", messageKey);
            jsonObject.put("signature", signature);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Map<String, Object> params = new HashMap<>();
        params.put("domain", "smartopen.jd.com");
        params.put("json", jsonObject.toString());
        HttpClient.postForm(false, "https://smartopen.jd.com/c/service/getLastCertificateByDomainV2", params, new ResponseCallback() {
            @Override
            public final void onFailure(String response) {
                JLog.e("CertChecker", "getLastCertificateByDomain onFailure response = " + response);
            }

            @Override
            public final void onSuccess(String response) {
                JLog.e("CertChecker", "getLastCertificateByDomain onSuccess response = " + response);
                String signature;
                String secret;
                String certificate;
                // Only responses that CommonUtil.isSuccess accepts are parsed; any other response
                // is just logged.
                if (CommonUtil.isSuccess(response)) {
                    try {
                        JSONObject rootObj = new JSONObject(response);
                        // If "result" is absent, resultObj is null and the next line throws; the
                        // catch at the end of this block absorbs it and nothing is cached.
                        JSONObject resultObj = rootObj.optJSONObject("result");
                        String version = resultObj.optString("version");
                        secret = resultObj.optString("secret");
                        signature = resultObj.optString("signature");
                        certificate = resultObj.optString("certificate");
                        String lower = resultObj.optString("lower");
                        // The response must carry the SHA-256 of its secret followed by its
                        // certificate, as received; on a mismatch it returns before anything is
                        // cached.
                        String tempSignature = Sha256Utils.sha256(secret + certificate);
                        if (!signature.equals(tempSignature)) {
                            JLog.e("CertChecker", "签名不对！验证签名失败");
                            return;
                        }


                        //using RSA pubKey decrypt AES_KEY
                        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(ByteEncodingUtils.decode(publicKeyHex)));
                        byte[] messageKeyByte = ByteEncodingUtils.decode(secret);

                        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                        // In DECRYPT_MODE the public key reverses an RSA operation done with the
                        // matching private key, which gives back the AES key the server used.
                        cipher.init(Cipher.DECRYPT_MODE, publicKey);
                        byte[] AES_KEY = cipher.doFinal(messageKeyByte);

                        byte[] certificateByte = ByteEncodingUtils.decode(certificate);

                        // If decryption returns null, building the input stream below throws, and
                        // the catch skips caching the subject and the key.
                        byte[] bytes = AesUtils.decrypt(AES_KEY, certificateByte);

                        //处理是否验证证书字段
                        byte[] lowerByte = ByteEncodingUtils.decode(lower);

                        // Only an exact "1" stores need_check_cert as true; any other decrypted
                        // text stores false, which makes verifyCertificates return at once. A null
                        // result leaves the stored flag as it was.
                        byte[] lowerResult = AesUtils.decrypt(AES_KEY, lowerByte);
                        if (lowerResult != null) {
                            String lowerStr = new String(lowerResult);
                            boolean boolLower = "1".equals(lowerStr);
                            CacheStore.putBoolean(JDSmartSDK.getInstance().getContext(), "server_cert", "need_check_cert", boolLower);
                            JLog.e("CertChecker", "lower = " + lowerStr + " isCheck = " + ("1".equals(lowerStr)));
                        }


                        InputStream inputStream = new ByteArrayInputStream(bytes);
                        X509Certificate x509Certificate = (X509Certificate) CertificateFactory.getInstance("X.509").
                                generateCertificate(inputStream);
                        JLog.e("CertChecker", "类型:" + x509Certificate.getType());
                        JLog.e("CertChecker", "版本:" + Integer.toString(x509Certificate.getVersion()));

                        String subjectDN = x509Certificate.getSubjectDN().getName();
                        JLog.e("CertChecker", "标题:" + subjectDN);
                        // Cached so that verifyCertificates can pick the matching certificate out
                        // of a chain.
                        CacheStore.putString(JDSmartSDK.getInstance().getContext(), "server_cert", "cert_subject_name", subjectDN);
                        JLog.e("CertChecker", "开始有效日期:" + x509Certificate.getNotBefore().toString());
                        JLog.e("CertChecker", "截止日期:" + x509Certificate.getNotAfter().toString());
                        JLog.e("CertChecker", "截止日期:" + x509Certificate.getNotAfter().getTime());

                        JLog.e("CertChecker", "序列号:" + x509Certificate.getSerialNumber().toString(16));
                        JLog.e("CertChecker", "发行者名:" + x509Certificate.getIssuerDN().getName());
                        JLog.e("CertChecker", "签名算法:" + x509Certificate.getSigAlgName());
                        JLog.e("CertChecker", "签名:" + ByteEncodingUtils.encode(x509Certificate.getSignature()));
                        JLog.e("CertChecker", "公钥算法:" + x509Certificate.getPublicKey().getAlgorithm());
                        // Encoded with the same ByteEncodingUtils call that verifyCertificates
                        // applies to chain keys, so the check there is plain string equality.
                        String encoded = ByteEncodingUtils.encode(x509Certificate.getPublicKey().getEncoded());
                        JLog.e("CertChecker", "公钥：" + encoded);
                        CacheStore.putString(JDSmartSDK.getInstance().getContext(), "server_cert", "cert_public_key", encoded);
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 校验证书
     *
     * @param certificates 拿到的证书
     */
    final void verifyCertificates(X509Certificate[] certificates)
            throws CertificateException {
        // Defaults to true when nothing is stored, so checking stays on until a successful fetch
        // stores false.
        boolean needCheckCert = CacheStore.getBoolean(JDSmartSDK.getInstance().getContext(), "server_cert", "need_check_cert", true);
        if (!needCheckCert) return;

        String subjectName;
        String hexPublicKey = null;
        // The first certificate whose subject DN text equals the expected name supplies
        // hexPublicKey. If none matches, it stays null and the comparison below fails.
        for (X509Certificate x509Certificate : certificates) {
            subjectName = x509Certificate.getSubjectDN().getName();
            JLog.e("CertChecker", "subjectName = " + subjectName);
            // Falls back to the built-in subject name when nothing is cached, including right
            // after a failed check has cleared the cache.
            String subjectDN = CacheStore.getString(JDSmartSDK.getInstance().getContext(), "server_cert", "cert_subject_name", "");
            if (TextUtils.isEmpty(subjectDN)) {
                subjectDN = "CN=*.jd.com,O=BEIJING JINGDONG SHANGKE INFORMATION TECHNOLOGY CO.\\, LTD.,L=beijing,ST=beijing,C=CN";
            }
            if (subjectDN.equals(subjectName)) {
                hexPublicKey = ByteEncodingUtils.encode(x509Certificate.getPublicKey().getEncoded());
                JLog.e("CertChecker", "hexPublicKey = " + hexPublicKey);
                break;
            }

        }

        // Cached public key, or the built-in key when absent; newlines are removed before
        // comparing.
        String publicKey = CacheStore.getString(JDSmartSDK.getInstance().getContext(), "server_cert", "cert_public_key", "");
        if (TextUtils.isEmpty(publicKey)) {
            publicKey = "30820122300D06092A864886F70D01010105000382010F003082010A0282010100D09D0F2744D0478159DC771A3BCAC2F9F45069D4862DC3AB5A8D5922D56E2482DE7515B2C6DE081F79C7D3A5791F4D1E0EA76E9A817D6DD3748C166E0A5B00587EDEA35784043F99D9F19C8BA7C2D0A9C3137D85CE515297773AF0BD3C3FF836C51280420B426DA992AB8C81E2F6102990AA36F76F6969F99290FD4DD627B9583405844FE9E4967114629CBB3D411F659FC62AE5DE2980D2E4C4867895F21EB295815D519252F5BC2C7CD160BEA0CE1B496D90FAD09C2930E0ED2C6BE346A6003128F543D47C54DE1BFDB890F797BE32862F9C32E51A88DB5751E20D55537A87A7243ABEAF5D360C96FA63691B3E61FEFAB7CA22E66A8F273229E4DFF14AEEAD0203010001";
        }
        // Example: with no cached key and a chain whose subjects all differ, hexPublicKey is null,
        // equals returns false and the chain is rejected.
        if (!publicKey.replaceAll("\n", "").equals(hexPublicKey)) {
            JLog.e("CertChecker", "证书校验失败，清除缓存并更新证书");
            // 上下文可能尚未设置
            Context context = JDSmartSDK.getInstance().getContext();
            // The context is null until JDSmartSDK.init has run; clearing is then skipped but the
            // exception is still thrown.
            if (context != null) {
                SharedPreferences sp = context.getSharedPreferences("server_cert", Context.MODE_PRIVATE);
                if (sp != null) {
                    // Empties the whole "server_cert" preferences file, and commit writes it
                    // synchronously before the refetch starts.
                    sp.edit().clear().commit();
                }
            }


            // The refetch is asynchronous, so the current chain is still rejected by the throw;
            // only later checks can see refreshed values.
            fetchServerCertificate();
            throw new CertificateException("Certificate validation failed");
        }

    }


    /**
     * The instance is created eagerly when this holder class initialises and is shared by all
     * callers.
     */
    public static final class CertCheckerHolder {
        private static final CertChecker instance = new CertChecker();

        public static CertChecker getInstance() {
            return instance;
        }
    }
}
