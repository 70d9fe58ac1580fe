/*
 * Resolves the host of a URL to IPv4 addresses by querying a chosen DNS server through dnsjava. If
 * that lookup fails or gives no item within five seconds, it falls back to the system resolver. A
 * successful result is a single list emission followed by completion.
 */
package com.melmetor.elvatix.net;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Type;
import com.melmetor.elvatix.utils.Logs;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DNSUtils {

    public Observable<List<InetAddress>> dnsQuery(final String domain, final String dnsServer) {
        // One list is created per dnsQuery call and shared by the custom lookup, the fallback and
        // every subscription to the returned Observable, so both paths append to the same
        // instance.
        List<InetAddress> inetAddresses = new ArrayList<>();
        return Observable.create(new ObservableOnSubscribe<List<InetAddress>>() {
            @Override
            public void subscribe(ObservableEmitter<List<InetAddress>> emitter) throws Exception {
                //指定dns服务器
                SimpleResolver simpleResolver = new SimpleResolver(dnsServer);
                Lookup lookup = new Lookup(new URL(domain).getHost(), Type.A);
                lookup.setResolver(simpleResolver);
                //执行dns查询
                Record[] records = lookup.run();

                // Once the subscriber has disposed during the blocking lookup, nothing is emitted.
                if (emitter.isDisposed()) {
                    return;
                }

                //响应数据
                if (records == null) {
                    // A null result means the lookup did not succeed; the error below sends
                    // control to the system-resolver fallback.
                    Logs.e("No records found for " + domain);
                    emitter.onError(new Exception("dnsQuery Err"));
                } else {
                    for (Record record : records) {
                        // Only A records are kept; CNAME and other record types in the answer are
                        // skipped.
                        if (record instanceof ARecord) {
                            ARecord aRecord = (ARecord) record;
                            Logs.i("IP Address: " + aRecord.getAddress().getHostAddress());
                            InetAddress inetAddress = aRecord.getAddress();
                            String hostName = inetAddress.getHostName();
                            Logs.i("hostName: ", hostName);
                            if (!TextUtils.isEmpty(hostName) && !"127.0.0.1".equals(hostName)) {
                                inetAddresses.add(inetAddress);
                            }
                        }
                    }
                    emitter.onNext(inetAddresses);
                    emitter.onComplete();
                }
            }
        }).timeout(5, TimeUnit.SECONDS).onErrorResumeNext(new Observable<List<InetAddress>>() {
            @Override
            protected void subscribeActual(Observer<? super List<InetAddress>> observer) {
                try {
                    // getByName yields one address, so the fallback list gains exactly one entry.
                    InetAddress inetAddress = InetAddress.getByName( new URL(domain).getHost());
                    inetAddresses.add(inetAddress);
                    Logs.i("系统DNS解析",inetAddress.getHostAddress());
                    observer.onNext(inetAddresses);
                    observer.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure in the fallback reaches the subscriber as the final error.
                    observer.onError(e);
                }
            }
        });
    }
}
