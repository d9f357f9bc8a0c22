/*
 * Parses and normalises http and https URL strings into HttpUrl values, percent-encoding and
 * percent-decoding each component along the way. It also gathers many small, unrelated callbacks:
 * ViewModel creation, module version comparison, settings JSON parsing, encoder registration, card
 * padding, clocks, executors and a measurement value. The main path starts in parseHttpUrl. It
 * trims the input, then reads scheme, user info, host, port, path, query and fragment into an
 * HttpUrlBuilder, using canonicalizeComponent for each piece. It then turns the builder's encoded
 * pieces into decoded fields with percentDecode and canonicalizeAll. The class holds no instance
 * fields, so every instance behaves the same and no state is shared between calls.
 */
package app.http;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.n4_2;
import androidx.camera.core.impl.t0_2;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.q0_2;

import com.google.android.gms.internal.auth.r1_2;
import com.google.android.gms.internal.mlkit_common.r_2;
import com.google.android.gms.internal.mlkit_vision_barcode.a1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.a2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.a3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.a4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.a5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.a6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.a7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.a8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.a9_2;
import com.google.android.gms.internal.mlkit_vision_barcode.aa;
import com.google.android.gms.internal.mlkit_vision_barcode.ab;
import com.google.android.gms.internal.mlkit_vision_barcode.ac;
import com.google.android.gms.internal.mlkit_vision_barcode.ad;
import com.google.android.gms.internal.mlkit_vision_barcode.ae;
import com.google.android.gms.internal.mlkit_vision_barcode.b2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.b3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.b4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.b5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.b6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.b7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.b8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.b9_2;
import com.google.android.gms.internal.mlkit_vision_barcode.ba;
import com.google.android.gms.internal.mlkit_vision_barcode.bb;
import com.google.android.gms.internal.mlkit_vision_barcode.bc;
import com.google.android.gms.internal.mlkit_vision_barcode.bd;
import com.google.android.gms.internal.mlkit_vision_barcode.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.c2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.c3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.c4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.c5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.c6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.c7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.c8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.c9_2;
import com.google.android.gms.internal.mlkit_vision_barcode.ca;
import com.google.android.gms.internal.mlkit_vision_barcode.cb;
import com.google.android.gms.internal.mlkit_vision_barcode.cc;
import com.google.android.gms.internal.mlkit_vision_barcode.cd;
import com.google.android.gms.internal.mlkit_vision_barcode.d1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.d3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.d4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.d5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.d6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.d7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.d8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.d9_2;
import com.google.android.gms.internal.mlkit_vision_barcode.da;
import com.google.android.gms.internal.mlkit_vision_barcode.db;
import com.google.android.gms.internal.mlkit_vision_barcode.dc;
import com.google.android.gms.internal.mlkit_vision_barcode.dd;
import com.google.android.gms.internal.mlkit_vision_barcode.e1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.e2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.e3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.e4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.e5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.e6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.e7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.e8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.e9_2;
import com.google.android.gms.internal.mlkit_vision_barcode.ea;
import com.google.android.gms.internal.mlkit_vision_barcode.eb;
import com.google.android.gms.internal.mlkit_vision_barcode.ec;
import com.google.android.gms.internal.mlkit_vision_barcode.f1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.f2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.f3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.f4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.f5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.f6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.f7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.f8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.f9_2;
import com.google.android.gms.internal.mlkit_vision_barcode.fb;
import com.google.android.gms.internal.mlkit_vision_barcode.fc;
import com.google.android.gms.internal.mlkit_vision_barcode.fd;
import com.google.android.gms.internal.mlkit_vision_barcode.g1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.g2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.g4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.g5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.g6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.g7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.g8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.g9_2;
import com.google.android.gms.internal.mlkit_vision_barcode.ga;
import com.google.android.gms.internal.mlkit_vision_barcode.gb;
import com.google.android.gms.internal.mlkit_vision_barcode.gc;
import com.google.android.gms.internal.mlkit_vision_barcode.gd;
import com.google.android.gms.internal.mlkit_vision_barcode.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.h2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.h3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.h5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.h6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.h7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.h8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.h9_2;
import com.google.android.gms.internal.mlkit_vision_barcode.ha;
import com.google.android.gms.internal.mlkit_vision_barcode.hb;
import com.google.android.gms.internal.mlkit_vision_barcode.hc;
import com.google.android.gms.internal.mlkit_vision_barcode.hd;
import com.google.android.gms.internal.mlkit_vision_barcode.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.i2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.i3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.i4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.i6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.i7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.i8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.i9_2;
import com.google.android.gms.internal.mlkit_vision_barcode.ia;
import com.google.android.gms.internal.mlkit_vision_barcode.ib;
import com.google.android.gms.internal.mlkit_vision_barcode.ic;
import com.google.android.gms.internal.mlkit_vision_barcode.id;
import com.google.android.gms.internal.mlkit_vision_barcode.j1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.j2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.j3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.j4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.j5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.j7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.j8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.j9_2;
import com.google.android.gms.internal.mlkit_vision_barcode.ja;
import com.google.android.gms.internal.mlkit_vision_barcode.jb;
import com.google.android.gms.internal.mlkit_vision_barcode.jc;
import com.google.android.gms.internal.mlkit_vision_barcode.jd;
import com.google.android.gms.internal.mlkit_vision_barcode.k1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.k2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.k3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.k4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.k5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.k6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.k8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.k9_2;
import com.google.android.gms.internal.mlkit_vision_barcode.ka;
import com.google.android.gms.internal.mlkit_vision_barcode.kb;
import com.google.android.gms.internal.mlkit_vision_barcode.kc;
import com.google.android.gms.internal.mlkit_vision_barcode.kd;
import com.google.android.gms.internal.mlkit_vision_barcode.l1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.l2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.l3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.l4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.l5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.l6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.l7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.la;
import com.google.android.gms.internal.mlkit_vision_barcode.lb;
import com.google.android.gms.internal.mlkit_vision_barcode.lc;
import com.google.android.gms.internal.mlkit_vision_barcode.ld;
import com.google.android.gms.internal.mlkit_vision_barcode.m1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.m2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.m3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.m4;
import com.google.android.gms.internal.mlkit_vision_barcode.m5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.m6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.m7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.m8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.m9_2;
import com.google.android.gms.internal.mlkit_vision_barcode.ma;
import com.google.android.gms.internal.mlkit_vision_barcode.mb;
import com.google.android.gms.internal.mlkit_vision_barcode.mc;
import com.google.android.gms.internal.mlkit_vision_barcode.md;
import com.google.android.gms.internal.mlkit_vision_barcode.n1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.n2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.n3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.n5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.n6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.n7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.n8_2;
import com.syvoto.time4eid.sdk.v2.utils.T4Crypto;
import com.google.android.gms.internal.mlkit_vision_barcode.na;
import com.google.android.gms.internal.mlkit_vision_barcode.nb;
import com.google.android.gms.internal.mlkit_vision_barcode.nc;
import com.google.android.gms.internal.mlkit_vision_barcode.nd;
import com.google.android.gms.internal.mlkit_vision_barcode.o1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.o2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.o3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.o4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.o5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.o6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.o7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.o8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.o9;
import com.google.android.gms.internal.mlkit_vision_barcode.oa;
import com.google.android.gms.internal.mlkit_vision_barcode.ob;
import com.google.android.gms.internal.mlkit_vision_barcode.oc;
import com.google.android.gms.internal.mlkit_vision_barcode.od;
import com.google.android.gms.internal.mlkit_vision_barcode.p1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.p2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.p3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.p4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.p5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.p6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.p7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.p8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.p9;
import com.google.android.gms.internal.mlkit_vision_barcode.pa;
import com.google.android.gms.internal.mlkit_vision_barcode.pb;
import com.google.android.gms.internal.mlkit_vision_barcode.pc;
import com.google.android.gms.internal.mlkit_vision_barcode.pd;
import com.google.android.gms.internal.mlkit_vision_barcode.q1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.q2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.q3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.q4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.q5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.q6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.q7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.q8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.q9_2;
import com.google.android.gms.internal.mlkit_vision_barcode.qa;
import com.google.android.gms.internal.mlkit_vision_barcode.qb;
import com.google.android.gms.internal.mlkit_vision_barcode.qc;
import com.google.android.gms.internal.mlkit_vision_barcode.qd;
import com.google.android.gms.internal.mlkit_vision_barcode.r2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.r3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.r4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.r5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.r6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.r7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.r8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.r9_2;
import com.google.android.gms.internal.mlkit_vision_barcode.ra;
import com.google.android.gms.internal.mlkit_vision_barcode.rb;
import com.google.android.gms.internal.mlkit_vision_barcode.rc;
import com.google.android.gms.internal.mlkit_vision_barcode.rd;
import com.google.android.gms.internal.mlkit_vision_barcode.s1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s9_2;
import com.google.android.gms.internal.mlkit_vision_barcode.sa;
import com.google.android.gms.internal.mlkit_vision_barcode.sb;
import com.google.android.gms.internal.mlkit_vision_barcode.sc;
import com.google.android.gms.internal.mlkit_vision_barcode.sd;
import com.google.android.gms.internal.mlkit_vision_barcode.t1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t7;
import com.google.android.gms.internal.mlkit_vision_barcode.t8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t9;
import com.google.android.gms.internal.mlkit_vision_barcode.ta;
import com.google.android.gms.internal.mlkit_vision_barcode.tb;
import com.google.android.gms.internal.mlkit_vision_barcode.tc;
import com.google.android.gms.internal.mlkit_vision_barcode.td;
import com.syvoto.time4eid.sdk.v2.utils.T4OtpGenerationUtils;
import com.google.android.gms.internal.mlkit_vision_barcode.u2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.u3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.u4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.u5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.u6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.u7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.u8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.u9;
import com.google.android.gms.internal.mlkit_vision_barcode.ua;
import com.google.android.gms.internal.mlkit_vision_barcode.ub;
import com.google.android.gms.internal.mlkit_vision_barcode.uc;
import com.google.android.gms.internal.mlkit_vision_barcode.v2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.v3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.v4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.v5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.v6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.v7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.v8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.v9;
import com.google.android.gms.internal.mlkit_vision_barcode.va;
import com.google.android.gms.internal.mlkit_vision_barcode.vb;
import com.google.android.gms.internal.mlkit_vision_barcode.vc;
import com.google.android.gms.internal.mlkit_vision_barcode.vd;
import app.encoding.SerializationUtils;
import com.google.android.gms.internal.mlkit_vision_barcode.w1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.w2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.w3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.w4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.w5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.w6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.w7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.w8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.w9;
import com.google.android.gms.internal.mlkit_vision_barcode.wa;
import com.google.android.gms.internal.mlkit_vision_barcode.wb;
import com.google.android.gms.internal.mlkit_vision_barcode.wc;
import com.google.android.gms.internal.mlkit_vision_barcode.wd;
import com.google.android.gms.internal.mlkit_vision_barcode.x0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.x1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.x2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.x3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.x4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.x5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.x6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.x7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.x8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.x9;
import com.google.android.gms.internal.mlkit_vision_barcode.xc;
import com.google.android.gms.internal.mlkit_vision_barcode.xd;
import app.ui.AppHelpers;
import com.google.android.gms.internal.mlkit_vision_barcode.y1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.y2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.y3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.y4;
import com.google.android.gms.internal.mlkit_vision_barcode.y5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.y6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.y7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.y8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.y9;
import com.google.android.gms.internal.mlkit_vision_barcode.yb;
import com.google.android.gms.internal.mlkit_vision_barcode.yd;
import com.google.android.gms.internal.mlkit_vision_barcode.z0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.z1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.z2_2;
import com.google.android.gms.internal.mlkit_vision_barcode.z3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.z4;
import com.google.android.gms.internal.mlkit_vision_barcode.z5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.z6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.z7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.z8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.z9;
import com.google.android.gms.internal.mlkit_vision_barcode.za;
import com.google.android.gms.internal.mlkit_vision_barcode.zb;
import com.google.android.gms.internal.mlkit_vision_barcode.zc;
import com.google.android.gms.internal.mlkit_vision_barcode.zd;
import com.google.android.gms.internal.mlkit_vision_common.v_2;
import com.google.protobuf.e0_2;
import com.google.protobuf.f0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import kotlin.coroutines.h_2;
import kotlin.text.j_2;

import org.json.JSONException;
import org.json.JSONObject;

import checks.Checks;
import app.callback.ImageBufferControl;
import app.camera.ImageFrame;
import app.encoding.Buffer;
import app.measurement.ValueSupplier;

import cards.CardHolder;
import components.DefaultComponent;
import encoders.EncoderConfig;
import executor.ExecutorWrapper;
import factory.ComponentFactory;
import features.FeatureFlags;
import inject.Provider;
import modules.Availability;
import modules.VersionCheck;
import modules.VersionPolicy;
import modules.VersionSource;
import options.Options;
import settings.CacheControl;
import settings.SettingsData;
import settingsjson.SettingsParser;
import shadow.CardConstants;
import shadow.CardDrawable;
import time.Clock;
import transform.ByteTransformer;
import url.HttpUrl;
import url.HttpUrlBuilder;
import util.UrlUtil;
import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * Implements many unrelated interfaces at once, so a single object can be handed out wherever any
 * one of them is expected. No method reads instance state; apart from the Checks calls in the
 * two-argument constructor, the behaviour of a call depends only on its arguments and the static
 * or external calls it makes.
 */
public class UrlParser implements ImageBufferControl, ComponentFactory, VersionSource, VersionPolicy, SettingsParser, e0_2, q0_2, f0_2, ByteTransformer, h_2, Provider, Clock, ValueSupplier {
    /**
     * Starts out null when the class loads; it holds whatever instance is later assigned to it.
     */
    public static UrlParser defaultInstance;
    /**
     * Each of these static instances is a separate object built through the one-argument
     * constructor, which ignores its argument. With no fields, all of them act identically
     * whichever interface they are used through.
     */
    public static final UrlParser modelFactory = new UrlParser(null);
    public static final UrlParser settingsFactory = new UrlParser(null);
    public static final UrlParser addressFactory = new UrlParser(null);
    public static final UrlParser threadFactory = new UrlParser(null);
    public static final UrlParser listFactory = new UrlParser(null);
    public static final UrlParser encoderFactory = new UrlParser(null);

    /**
     * The argument is accepted and dropped, so passing null is harmless.
     */
    public UrlParser(Object obj) {
    }

    /**
     * Encodes str from i up to i3 against the encode set str2 and returns the result. z2 means the
     * input may already hold escapes: '%' is kept, and tab, LF, FF and CR are dropped. z3 gives
     * '+' special handling. z4 keeps non-ASCII code points instead of escaping them. Bits of i4
     * replace arguments with defaults, as the following checks show. For example, "a b" with a
     * space in str2 becomes "a%20b".
     */
    public static String canonicalizeComponent(String str, int i, int i3, String str2, boolean z2, boolean z3, boolean z4, int i4) {
        // Bit 1 sets the start to 0, bit 2 sets the end to the string length, and bits 8, 32 and
        // 64 force z2, z3 and z4 to false. Bits 4 and 16 are not checked. For example, mask 240
        // (128+64+32+16) keeps the given range and z2 but clears z3 and z4.
        if ((i4 & 1) != 0) {
            i = 0;
        }
        if ((i4 & 2) != 0) {
            i3 = str.length();
        }
        if ((i4 & 8) != 0) {
            z2 = false;
        }
        if ((i4 & 32) != 0) {
            z3 = false;
        }
        if ((i4 & 64) != 0) {
            z4 = false;
        }
        int i5 = i;
        // Fast scan: when no code point in the range needs a change, the loop runs to i3 and the
        // plain substring is returned at the end without building a buffer.
        while (i5 < i3) {
            int codePointAt = str.codePointAt(i5);
            // A code point passes unchanged when it is at least 32 and not 127, is ASCII or z4
            // allows non-ASCII, is not in the encode set, is '%' only when z2 is set, and is '+'
            // only when z3 is off. Failing any of these starts the slow path at position i5.
            if (codePointAt >= 32 && codePointAt != 127 && (codePointAt < 128 || z4) && !j_2.w(str2, (char) codePointAt)
                    && (codePointAt != 37 || z2) && (codePointAt != 43 || !z3)) {
                // Character.charCount advances by 2 for supplementary code points, so surrogate
                // pairs are always read as one code point and never split.
                i5 += Character.charCount(codePointAt);
                continue;
            }
            // Slow path: copy the untouched prefix, then encode the rest code point by code point.
            Buffer buffer2 = new Buffer();
            // The prefix from i to i5 is copied as-is, because the fast scan already proved that
            // none of it needs encoding.
            buffer2.writeUtf8(i, i5, str);
            // Created only when the first code point actually needs escaping. It is then reused as
            // scratch space for that code point's UTF-8 bytes.
            Buffer buffer22 = null;
            int codePointAt2;
            for (; i5 < i3; i5 += Character.charCount(codePointAt2)) {
                codePointAt2 = str.codePointAt(i5);
                // With z2 set, tab, LF, FF and CR are dropped: none of the branches runs, so
                // nothing is written for them. Without z2 they reach the escaping branch like any
                // other control character.
                if (!z2 || codePointAt2 != 9 && codePointAt2 != 10 && codePointAt2 != 12 && codePointAt2 != 13) {
                    // When z3 is set, '+' is written literally if z2 is set and as "%2B"
                    // otherwise. For example, "a+b" with z3 on and z2 off becomes "a%2Bb", so a
                    // later decode that maps '+' to space cannot change it.
                    if (codePointAt2 == 43 && z3) {
                        String str3;
                        if (z2) {
                            str3 = "+";
                        } else {
                            str3 = "%2B";
                        }
                        buffer2.writeUtf8(0, str3.length(), str3);
                    } else if (codePointAt2 >= 32 && codePointAt2 != 127 && (codePointAt2 < 128 || z4)
                            && !j_2.w(str2, (char) codePointAt2) && (codePointAt2 != 37 || z2)) {
                        // Code points that pass the same test as the fast scan, minus the '+' rule
                        // already handled above, are written back as UTF-8 without escaping.
                        buffer2.writeUtf8CodePoint(codePointAt2);
                    } else {
                        // Escaping path: the code point goes into the scratch buffer as UTF-8, and
                        // each resulting byte is then emitted as '%' and two hex digits. A space
                        // becomes %20, and the two-byte UTF-8 form of 'é' (0xC3 0xA9) becomes
                        // %C3%A9, with letter case taken from HttpUrl.HEX_DIGITS.
                        if (buffer22 == null) {
                            buffer22 = new Buffer();
                        }
                        buffer22.writeUtf8CodePoint(codePointAt2);
                        // Draining the scratch buffer byte by byte leaves it empty again, so the
                        // next escaped code point starts from a clean buffer.
                        while (buffer22.size != 0L) {
                            // The mask gives the unsigned byte value 0..255. The value is then
                            // split into its high and low nibbles, and each nibble indexes
                            // HEX_DIGITS; for 0xC3 the indices are 12 and 3.
                            int i6 = buffer22.readByte() & 0xff;
                            buffer2.writeByte(37);
                            char[] cArr = HttpUrl.HEX_DIGITS;
                            buffer2.writeByte(cArr[(i6 >> 4) & 15]);
                            buffer2.writeByte(cArr[i6 & 15]);
                        }
                    }
                }
            }
            // The inner loop has consumed the rest of the range up to i3, so this return ends the
            // method; the outer while loop never runs a second pass.
            return buffer2.readUtf8();
        }
        // Reached only when the fast scan found nothing to encode. A range with i equal to i3
        // returns an empty string.
        return str.substring(i, i3);
    }

    /**
     * Maps "http" to 80 and "https" to 443, and any other string to -1. The hash comparison is
     * only a pre-check, and the equals call makes the final decision. The match is case-sensitive,
     * so "HTTP" yields -1. parseHttpUrl only ever passes the lowercase constants it assigned
     * itself.
     */
    public static int defaultPort(String str) {
        int hashCode = str.hashCode();
        if (hashCode != 3213448) {
            if (hashCode == 99617003 && str.equals("https")) {
                return 443;
            }
        } else if (str.equals("http")) {
            return 80;
        }
        return -1;
    }

    /**
     * Parses an absolute http or https URL. It throws IllegalArgumentException when no scheme
     * colon is found, when the scheme is not http or https, when the port is not 1..65535 or not
     * numeric, or when the host is rejected. Components are first stored encoded in the builder;
     * the HttpUrl then receives decoded copies plus the builder's string form.
     */
    public static HttpUrl parseHttpUrl(String str) {
        HttpUrlBuilder httpUrlBuilder = new HttpUrlBuilder();
        // Reading the static field makes sure the helper class is initialised.

        // Skip leading and trailing ASCII whitespace.
        int offset = str.length();
        // Skips leading tab, LF, FF, CR and space. If the whole string is whitespace, no character
        // breaks the loop and offset stays at the length, which leaves an empty range.
        for (int i = 0; i < offset; i++) {
            char charAt = str.charAt(i);
            if (charAt != '\t' && charAt != '\n' && charAt != '\f' && charAt != '\r' && charAt != ' ') {
                offset = i;
                break;
            }
        }
        int limit = offset;
        for (int i = str.length() - 1; i >= offset; i--) {
            char charAt2 = str.charAt(i);
            if (charAt2 != '\t' && charAt2 != '\n' && charAt2 != '\f' && charAt2 != '\r' && charAt2 != ' ') {
                limit = i + 1;
                break;
            }
        }

        // Find the ':' that ends the scheme.
        int schemeDelimiter = -1;
        // A scheme needs a letter followed by letters, digits, '+', '-' or '.' and then ':'. Fewer
        // than two characters can never contain that, so the scan is skipped and the colon is
        // reported missing.
        if (limit - offset >= 2) {
            char charAt3 = str.charAt(offset);
            if ((charAt3 >= 'a' && charAt3 <= 'z') || (charAt3 >= 'A' && charAt3 <= 'Z')) {
                for (int i2 = offset + 1; i2 < limit; i2++) {
                    char charAt4 = str.charAt(i2);
                    if (('a' <= charAt4 && 'z' >= charAt4) || ('A' <= charAt4 && 'Z' >= charAt4)
                            || ('0' <= charAt4 && '9' >= charAt4) || charAt4 == '+' || charAt4 == '-' || charAt4 == '.') {
                        continue;
                    }
                    // Only a ':' records the delimiter. Any other disallowed character, such as
                    // '/' in "/path" or a space in "h t", ends the scan with schemeDelimiter still
                    // -1.
                    if (charAt4 == ':') {
                        schemeDelimiter = i2;
                    }
                    break;
                }
            }
        }
        if (schemeDelimiter == -1) {
            throw new IllegalArgumentException("Expected URL scheme 'http' or 'https' but no colon was found");
        }
        // Once the scheme is accepted, offset moves past the scheme and its colon: 6 characters
        // for "https:" and 5 for "http:". The builder stores the lowercase constant, not the
        // input's own spelling.
        if (j_2.C(str, "https:", offset, true)) {
            httpUrlBuilder.scheme = "https";
            offset += 6;
        } else if (j_2.C(str, "http:", offset, true)) {
            httpUrlBuilder.scheme = "http";
            offset += 5;
        } else {
            String substring = str.substring(0, schemeDelimiter);
            throw new IllegalArgumentException("Expected URL scheme 'http' or 'https' but was '" + substring + "'");
        }

        int i4 = 0;
        for (int i3 = offset; i3 < limit; i3++) {
            char charAt5 = str.charAt(i3);
            if (charAt5 != '\\' && charAt5 != '/') {
                break;
            }
            i4++;
        }
        // This is the builder's own list, not a copy, so the path edits below change
        // httpUrlBuilder.pathSegments directly.
        ArrayList arrayList = httpUrlBuilder.pathSegments;
        // This shared parser instance is passed to percentDecode and is later used for
        // canonicalizeAll, which decodes the path and query lists.
        UrlParser parser = HttpUrl.urlParser;
        int i5 = offset + i4;
        boolean hasPassword = false;
        boolean hasUsername = false;
        int delimiterOffset;
        // Read the user info, if any, up to the host.
        while (true) {
            // Each pass finds the next '@', '/', '\', '?' or '#' before limit. Only '@' continues
            // the loop. Any other stop, or the end of input, fixes delimiterOffset as the end of
            // the authority (host and port) for everything below.
            delimiterOffset = UrlUtil.delimiterOffset(str, "@/\\?#", i5, limit);
            // -1 stands for "reached limit", so the end of input leaves the loop the same way as a
            // path, query or fragment delimiter.
            int charAt6 = delimiterOffset != limit ? str.charAt(delimiterOffset) : -1;
            if (charAt6 == -1 || charAt6 == '#' || charAt6 == '/' || charAt6 == '\\' || charAt6 == '?') {
                break;
            }
            if (charAt6 == '@') {
                // At the first '@', the text from i5 up to the first ':' becomes the username and
                // the text after that colon becomes the password. A colon is detected when the
                // colon search result differs from delimiterOffset.
                if (!hasPassword) {
                    int foundIt = UrlUtil.foundIt(str, ':', i5, delimiterOffset);
                    // Mask 240 keeps the passed range and z2 = true, so existing escapes survive
                    // and '%' is not re-encoded. z3 and z4 are cleared, so non-ASCII characters
                    // are percent-encoded.
                    String canonicalizeComponent = canonicalizeComponent(str, i5, foundIt, " \"':;<=>@[]^`{}|/\\?#", true, false, false, 240);
                    if (hasUsername) {
                        canonicalizeComponent = httpUrlBuilder.username + "%40" + canonicalizeComponent;
                    }
                    httpUrlBuilder.username = canonicalizeComponent;
                    // A password is set, and later '@' segments go to it, only when a colon
                    // appeared before the '@'. Without a colon, the username branch stays active.
                    if (foundIt != delimiterOffset) {
                        httpUrlBuilder.password = canonicalizeComponent(str, foundIt + 1, delimiterOffset, " \"':;<=>@[]^`{}|/\\?#", true, false, false, 240);
                        hasPassword = true;
                    }
                    hasUsername = true;
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append(httpUrlBuilder.password);
                    builder.append("%40");
                    httpUrlBuilder.password = builder.append(canonicalizeComponent(str, i5, delimiterOffset, " \"':;<=>@[]^`{}|/\\?#", true, false, false, 240))
                            .toString();
                }
                // Parsing resumes after the '@', so the host begins at the character that follows
                // the last '@' found before the authority ends.
                i5 = delimiterOffset + 1;
            }
        }

        // Find the port colon, skipping over IPv6 brackets.
        int i9 = i5;
        // Looks for the port colon inside the authority. Text inside '[' ... ']' is skipped, so
        // the colons of "[::1]:8080" are not taken for the port separator; only the colon after
        // ']' is.
        while (true) {
            if (i9 >= delimiterOffset) {
                // With no colon, i9 is clamped to delimiterOffset, so the host spans the whole
                // authority that remains after the user info.
                i9 = delimiterOffset;
                break;
            }
            char charAt7 = str.charAt(i9);
            if (charAt7 == ':') {
                break;
            }
            if (charAt7 == '[') {
                while (++i9 < delimiterOffset && str.charAt(i9) != ']') {
                }
            }
            i9++;
        }
        int i12 = i9 + 1;
        if (i12 < delimiterOffset) {
            // The host range i5..i9 is percent-decoded (mask 4 keeps the given range, z2 false),
            // and the result is passed to v_2.u. A null from that call is turned into the "Invalid
            // URL host" exception below.
            httpUrlBuilder.host = v_2.u(percentDecode(parser, str, i5, i9, false, 4));
            int parseInt;
            try {
                // Mask 248 keeps the range and forces z2 off, with an empty encode set. For
                // example, "8080" becomes 8080, while "0", "70000" and "8a" all become -1 and lead
                // to the "Invalid URL port" exception.
                parseInt = Integer.parseInt(canonicalizeComponent(str, i12, delimiterOffset, "", false, false, false, 248));
                if (1 > parseInt || 65535 < parseInt) {
                    parseInt = -1;
                }
            } catch (NumberFormatException unused) {
                parseInt = -1;
            }
            httpUrlBuilder.port = parseInt;
            if (parseInt == -1) {
                String substring2 = str.substring(i12, delimiterOffset);
                throw new IllegalArgumentException("Invalid URL port: \"" + substring2 + "\"");
            }
        } else {
            // No explicit port: defaultPort gives 80 for http and 443 for https. Because the
            // scheme is always one of those two constants here, the result is never -1.
            httpUrlBuilder.host = v_2.u(percentDecode(parser, str, i5, i9, false, 4));
            httpUrlBuilder.port = defaultPort(httpUrlBuilder.scheme);
        }
        if (httpUrlBuilder.host == null) {
            String substring3 = str.substring(i5, i9);
            throw new IllegalArgumentException("Invalid URL host: \"" + substring3 + "\"");
        }

        // Path segments, resolving "." and "..".
        int delimiterOffset2 = UrlUtil.delimiterOffset(str, "?#", delimiterOffset, limit);
        // A path exists only when something lies between the end of the authority and the first
        // '?' or '#', or limit.
        if (delimiterOffset != delimiterOffset2) {
            char charAt8 = str.charAt(delimiterOffset);
            if (charAt8 != '/' && charAt8 != '\\') {
                arrayList.set(arrayList.size() - 1, "");
            } else {
                // A leading slash resets the segments to a single empty segment. As a trace,
                // "/a/b/../c" goes through ["a",""], then ["a","b",""], then ".." gives ["a",""],
                // and finally "c" gives ["a","c"], which means path /a/c.
                arrayList.clear();
                arrayList.add("");
                delimiterOffset++;
            }
            while (delimiterOffset < delimiterOffset2) {
                // Each segment ends at the next '/' or '\', or at the end of the path region.
                int segmentEnd = UrlUtil.delimiterOffset(str, "/\\", delimiterOffset, delimiterOffset2);
                // z4 records whether a separator follows. When it does, an empty trailing segment
                // is added, which keeps a trailing slash such as "/a/".
                boolean z4 = segmentEnd < delimiterOffset2;
                // Path segments use mask 240 (z2 true, z3 and z4 false). Existing escapes stay, so
                // "%2e" is still literal text when it is compared on the next lines.
                String canonicalizeComponent3 = canonicalizeComponent(str, delimiterOffset, segmentEnd, " \"<>^`{}|/\\?#", true, false, false, 240);
                // "." and its escaped forms are dropped. Nothing is added, so "/a/./b" resolves to
                // the same segments as "/a/b".
                if (!".".equals(canonicalizeComponent3) && !canonicalizeComponent3.equalsIgnoreCase("%2e")) {
                    if ("..".equals(canonicalizeComponent3) || canonicalizeComponent3.equalsIgnoreCase("%2e.") || canonicalizeComponent3.equalsIgnoreCase(".%2e") || canonicalizeComponent3.equalsIgnoreCase("%2e%2e")) {
                        // For "..", the trailing segment is removed. If it was the empty
                        // placeholder and segments remain, the new last segment is blanked
                        // instead, which climbs one level. For example, "/a/.." leaves [""], i.e.
                        // "/".
                        String str4 = (String) arrayList.remove(arrayList.size() - 1);
                        if (str4.length() == 0 && !arrayList.isEmpty()) {
                            arrayList.set(arrayList.size() - 1, "");
                        } else {
                            arrayList.add("");
                        }
                    } else {
                        // A normal segment replaces an empty placeholder at the end of the list,
                        // or is appended after a non-empty one, so empty placeholders do not pile
                        // up.
                        if (((CharSequence) arrayList.get(arrayList.size() - 1)).length() == 0) {
                            arrayList.set(arrayList.size() - 1, canonicalizeComponent3);
                        } else {
                            arrayList.add(canonicalizeComponent3);
                        }
                        if (z4) {
                            arrayList.add("");
                        }
                    }
                }
                // Steps past the separator when there is one. At the last segment it stops at the
                // end of the path region, which ends the loop.
                delimiterOffset = !z4 ? segmentEnd : segmentEnd + 1;
            }
        }
        // The query runs from after '?' up to the first '#' or limit. Mask 208 keeps the range
        // with z2 and z3 on, so '+' stays "+", and z4 off escapes non-ASCII. Decoding happens
        // later in canonicalizeAll.
        if (delimiterOffset2 < limit && str.charAt(delimiterOffset2) == '?') {
            int foundIt3 = UrlUtil.foundIt(str, '#', delimiterOffset2, limit);
            httpUrlBuilder.queryNamesAndValues = parseQuery(canonicalizeComponent(str, delimiterOffset2 + 1, foundIt3, " \"'<>#", true, true, false, 208));
            delimiterOffset2 = foundIt3;
        }
        // Mask 176 keeps the range and z2, forces z3 off and leaves z4 on, so non-ASCII stays.
        // With an empty encode set, mainly control characters are escaped in the fragment.
        if (delimiterOffset2 < limit && str.charAt(delimiterOffset2) == '#') {
            httpUrlBuilder.fragment = canonicalizeComponent(str, delimiterOffset2 + 1, limit, "", true, false, true, 176);
        }

        String str5 = httpUrlBuilder.scheme;
        if (str5 == null) {
            throw new IllegalStateException("scheme == null");
        }
        // Mask 7 decodes the whole string with '+' left as is, so a username or password of "a+b"
        // keeps its plus sign.
        String percentDecode = percentDecode(parser, httpUrlBuilder.username, 0, 0, false, 7);
        String percentDecode2 = percentDecode(parser, httpUrlBuilder.password, 0, 0, false, 7);
        String str6 = httpUrlBuilder.host;
        if (str6 == null) {
            throw new IllegalStateException("host == null");
        }
        // The port passed on is the builder's effectivePort result, not the raw field, which was
        // already filled with the explicit or default port above.
        int effectivePort = httpUrlBuilder.effectivePort();
        // Path segments are decoded with z2 false, so '+' stays literal. The query list uses z2
        // true, so "q=a+b" yields the value "a b". A missing query stays null, not an empty list.
        List canonicalizeAll = parser.canonicalizeAll(arrayList, false);
        ArrayList arrayList2 = httpUrlBuilder.queryNamesAndValues;
        List canonicalizeAll2 = arrayList2 != null ? parser.canonicalizeAll(arrayList2, true) : null;
        String str7 = httpUrlBuilder.fragment;
        String str2;
        if (str7 != null) {
            str2 = percentDecode(parser, str7, 0, 0, false, 7);
        } else {
            str2 = null;
        }
        // The builder's toString gives the encoded form. It is stored next to the decoded
        // components, so the HttpUrl holds both.
        String text = httpUrlBuilder.toString();
        return new HttpUrl(str5, percentDecode, percentDecode2, str6, effectivePort, canonicalizeAll, canonicalizeAll2, str2, text);
    }

    /**
     * Decodes %XX escapes in str between i and i3, and with z2 also turns '+' into a space. Bit 1
     * of i4 sets the start to 0, bit 2 sets the end to the length, and bit 4 clears z2. Mask 7
     * therefore decodes the whole string without touching '+'.
     */
    public static String percentDecode(UrlParser urlParser, String str, int i, int i3, boolean z2, int i4) {
        if ((i4 & 1) != 0) {
            i = 0;
        }
        if ((i4 & 2) != 0) {
            i3 = str.length();
        }
        if ((i4 & 4) != 0) {
            z2 = false;
        }
        // getClass makes a null urlParser throw NullPointerException before any work; the parser
        // is not used otherwise.
        urlParser.getClass();
        int i5 = i;
        // Fast scan: with no '%' (and no '+' when z2 is set), the substring is returned unchanged.
        while (i5 < i3) {
            char charAt = str.charAt(i5);
            if (charAt != '%' && (charAt != '+' || !z2)) {
                i5++;
                continue;
            }
            // The prefix before the first escape needs no decoding and is copied as-is; from here
            // on, decoded bytes are collected so that multi-byte UTF-8 escapes can be reassembled.
            Buffer buffer2 = new Buffer();
            buffer2.writeUtf8(i, i5, str);
            while (i5 < i3) {
                int codePointAt = str.codePointAt(i5);
                int i6;
                // An escape needs two more characters after '%'. For "%4" at the end of the range,
                // i5 + 2 is not below i3, so the '%' is copied literally.
                if (codePointAt == 37 && (i6 = i5 + 2) < i3) {
                    int indexOfChar = UrlUtil.hexDigitValue(str.charAt(i5 + 1));
                    int indexOfChar2 = UrlUtil.hexDigitValue(str.charAt(i6));
                    // When neither UrlUtil.hexDigitValue call returns -1, both digits combine into
                    // one byte, so "%41" gives (4 << 4) + 1 = 65. Bytes are collected raw, so
                    // "%C3%A9" becomes 'é' when readUtf8 assembles the two bytes.
                    if (indexOfChar != -1 && indexOfChar2 != -1) {
                        buffer2.writeByte((indexOfChar << 4) + indexOfChar2);
                        // '%' is one char, so this advances past the '%' and both hex digits,
                        // three characters in all.
                        i5 = Character.charCount(codePointAt) + i6;
                        continue;
                    }
                } else if (codePointAt == 43 && z2) {
                    buffer2.writeByte(32);
                    i5++;
                    continue;
                }
                // Everything else is copied unchanged, including a '%' followed by non-hex
                // characters such as "%zz".
                buffer2.writeUtf8CodePoint(codePointAt);
                i5 += Character.charCount(codePointAt);
            }
            return buffer2.readUtf8();
        }
        return str.substring(i, i3);
    }

    /**
     * Splits a query into a flat list of name, value, name, value. A part without '=' gets a null
     * value. For example, "a=1&b" gives ["a","1","b",null], and "" gives ["",null].
     */
    public static ArrayList parseQuery(String str) {
        ArrayList arrayList = new ArrayList();
        int i = 0;
        while (true) {
            // The loop ends only when i passes the length. A trailing '&' therefore leaves i equal
            // to the length, and one more ("", null) pair is added: "a=1&" yields
            // ["a","1","",null].
            if (i > str.length()) {
                return arrayList;
            }
            int ampersandOffset = j_2.y(str, '&', i, false, 4);
            // -1 from the search means no further '&', so this part runs to the end of the string.
            if (ampersandOffset == -1) {
                ampersandOffset = str.length();
            }
            int equalsOffset = j_2.y(str, '=', i, false, 4);
            // An '=' found after the next '&' belongs to a later pair, so this part is treated as
            // a name without a value.
            if (equalsOffset == -1 || equalsOffset > ampersandOffset) {
                String substring = str.substring(i, ampersandOffset);
                arrayList.add(substring);
                arrayList.add(null);
            } else {
                String substring2 = str.substring(i, equalsOffset);
                arrayList.add(substring2);
                String substring3 = str.substring(equalsOffset + 1, ampersandOffset);
                arrayList.add(substring3);
            }
            // Moves past the '&'. When this part ran to the end, i becomes length + 1, which ends
            // the loop on the next check.
            i = ampersandOffset + 1;
        }
    }

    /**
     * Checks whether bArr from i up to i3 is well-formed UTF-8. Bytes are signed, so the
     * comparisons below use negative numbers for the 0x80..0xFF range.
     */
    public static boolean isValidUtf8(int i, int i3, byte[] bArr) {
        // Skips the leading ASCII run (non-negative bytes), so pure ASCII input returns true
        // without entering the multi-byte checks.
        while (i < i3 && bArr[i] >= 0) {
            i++;
        }
        while (i < i3) {
            int i5 = i + 1;
            int i6 = (int) bArr[i];
            if (i6 < 0) {
                // A lead byte below -32 (0xE0) starts a two-byte sequence. -62 (0xC2) is the
                // lowest valid lead, which rejects overlong 0xC0 and 0xC1 and continuation bytes
                // used as leads. The second byte must be at most -65 (0xBF), i.e. a continuation
                // byte.
                if (i6 < -32) {
                    // two-byte sequence
                    if (i5 >= i3) {
                        return false;
                    }
                    if (i6 < -62 || bArr[i5] > -65) {
                        return false;
                    }
                    i5++;
                } else if (i6 < -16) {
                    // three-byte sequence
                    if (i5 >= i3 - 1) {
                        // When fewer than two bytes follow the lead, the answer comes from r1_2.a,
                        // with a result of zero meaning valid.
                        return r1_2.a(i5, i3, bArr) == 0;
                    }
                    byte second = bArr[i5];
                    // The second byte must be a continuation. After 0xE0 it must be at least 0xA0
                    // (-96), which rejects overlong forms. After 0xED it must be below 0xA0, which
                    // rejects encoded surrogates.
                    if (second > -65 || (i6 == -32 && second < -96) || (i6 == -19 && second >= -96)) {
                        return false;
                    }
                    if (bArr[i5 + 1] > -65) {
                        return false;
                    }
                    i5 += 2;
                } else {
                    // four-byte sequence
                    if (i5 >= i3 - 2) {
                        return r1_2.a(i5, i3, bArr) == 0;
                    }
                    int second = bArr[i5];
                    // Tracing the shift test: lead 0xF0 needs a second byte of at least 0x90,
                    // leads 0xF1 to 0xF3 accept any continuation, and 0xF4 needs a second byte
                    // below 0x90. Leads from 0xF5 upward give a nonzero result and are rejected.
                    // Both following bytes must also be continuations.
                    if (second > -65 || (((i6 << 28) + (second + 112)) >> 30) != 0 || bArr[i5 + 1] > -65 || bArr[i5 + 2] > -65) {
                        return false;
                    }
                    i5 += 3;
                }
            }
            // Jumps to the byte after the whole sequence. ASCII bytes inside the loop advance by
            // one, because i5 already points past them.
            i = i5;
        }
        // Reached only when every sequence in the range checked out; an empty range is valid.
        return true;
    }

    /**
     * Returns the input unchanged; only the byte[] cast can fail, with ClassCastException for any
     * other type.
     */
    @Override
    public Object apply(Object obj) {
        byte[] bArr = (byte[]) obj;
        return bArr;
    }

    /**
     * Builds the ViewModel through the class's public no-argument constructor.
     * InstantiationException and IllegalAccessException are wrapped in a RuntimeException naming
     * the class; a class without such a constructor ends up there.
     */
    @Override
    public ViewModel b(Class cls) {
        try {
            Object newInstance = cls.newInstance();
            return (ViewModel) newInstance;
        } catch (InstantiationException e2) {
            throw new RuntimeException("Cannot create an instance of ".concat(String.valueOf(cls)), e2);
        } catch (IllegalAccessException e3) {
            throw new RuntimeException("Cannot create an instance of ".concat(String.valueOf(cls)), e3);
        }
    }

    /**
     * Does nothing with the configuration builder, so no options are added.
     */
    @Override
    public void addConfig(t0_2 builder) {
    }

    /**
     * Always false. The matching setters ignore their argument, so this result never changes.
     */
    @Override
    public boolean isDisabledByConfig() {
        return false;
    }

    /**
     * Always false for the same reason; setDisabledByFlash stores nothing.
     */
    @Override
    public boolean isDisabledByFlash() {
        return false;
    }

    /**
     * The creation extras are ignored; creation is the same reflective path as b.
     */
    @Override
    public ViewModel f(Class cls, CreationExtras creationExtras) {
        return b(cls);
    }

    /**
     * Returns a new DefaultComponent on every call; the container is not consulted.
     */
    @Override
    public Object createComponent(n4_2 container) {
        return new DefaultComponent();
    }

    /**
     * Each call starts a new single-thread executor, so repeated calls never share a worker thread
     * or a queue.
     */
    @Override
    public Object get() {
        return new ExecutorWrapper(Executors.newSingleThreadExecutor());
    }

    @Override
    public void setDisabledByConfig(boolean disabled) {
    }

    /**
     * Delegates straight to Availability; selectModule reaches it through the VersionSource it is
     * handed, which may be this object or another one.
     */
    @Override
    public int getLocalVersion(Context context, String str) {
        return Availability.getLocalVersion(context, str);
    }

    @Override
    public void setDisabledByFlash(boolean disabled) {
    }

    /**
     * Reads settings JSON. "fabric", "app" and "features" must be present, as must the string keys
     * read with getString; org.json throws JSONException when any of them is missing. Optional
     * keys fall back to their defaults.
     */
    @Override
    public SettingsData parseSettings(r_2 timeProvider, JSONObject jSONObject) throws JSONException {
        jSONObject.optInt("settings_version", 0);
        // The cache duration is in seconds, with a default of 3600.
        int optInt = jSONObject.optInt("cache_duration", 3600);
        JSONObject jSONObject2 = jSONObject.getJSONObject("fabric");
        JSONObject jSONObject3 = jSONObject.getJSONObject("app");
        boolean equals = "new".equals(jSONObject3.getString("status"));
        String string = jSONObject2.getString("bundle_id");
        jSONObject2.getString("org_id");
        if (!equals) {
            String.format(Locale.US, "https://update.crashlytics.com/spi/v1/platforms/android/apps/%s", string);
        }
        Locale locale = Locale.US;
        String.format(locale, "https://reports.crashlytics.com/spi/v1/platforms/android/apps/%s/reports", string);
        String.format(locale, "https://reports.crashlytics.com/sdk-api/v1/platforms/android/apps/%s/minidumps", string);
        jSONObject3.optBoolean("update_required", false);
        jSONObject3.optInt("report_upload_variant", 0);
        jSONObject3.optInt("native_report_upload_variant", 0);
        CacheControl cacheControl = new CacheControl();
        // The session limits are fixed at 8, 4 and 1 whatever the JSON contains.
        settings.SessionLimits sessionLimits = new settings.SessionLimits(8, 4, 1);
        JSONObject jSONObject4 = jSONObject.getJSONObject("features");
        // Without the keys, report collection defaults to on and ANR collection to off.
        boolean collectReports = jSONObject4.optBoolean("collect_reports", true);
        boolean collectAnrs = jSONObject4.optBoolean("collect_anrs", false);
        FeatureFlags featureFlags = new FeatureFlags(collectReports, collectAnrs);
        long expiresAt;
        // An explicit expires_at is used as given. Otherwise the expiry is now + cache_duration ×
        // 1000 ms; with the default 3600 that is 3,600,000 ms after the current time. The long
        // multiply avoids int overflow for large durations.
        if (jSONObject.has("expires_at")) {
            expiresAt = jSONObject.optLong("expires_at");
        } else {
            // Only a null check on the time provider; the current time comes from
            // System.currentTimeMillis, not from the provider.
            timeProvider.getClass();
            expiresAt = ((long) optInt) * 1000L + System.currentTimeMillis();
        }
        return new SettingsData(expiresAt, cacheControl, sessionLimits, featureFlags);
    }

    /**
     * Never accepts a frame: no queue is kept, and dequeueImage always returns null.
     */
    @Override
    public boolean enqueueImage(ImageFrame image) {
        return false;
    }

    /**
     * Passes the flag through to Availability unchanged; selectModule always calls this with true.
     */
    @Override
    public int getRemoteVersion(Context context, String str, boolean z2) {
        return Availability.getRemoteVersion(context, str, z2);
    }

    /**
     * Compares the two versions from versionSource. When both are 0 the comparison is 0; when the
     * remote is at least the local it is 1; otherwise it is -1. For example, local 3 and remote 5
     * give 1, local 0 and remote 0 give 0, and local 5 and remote 0 give -1.
     */
    @Override
    public VersionCheck selectModule(Context context, String str, VersionSource versionSource) {
        VersionCheck versionCheck = new VersionCheck();
        int i = versionSource.getLocalVersion(context, str);
        versionCheck.localVersion = i;
        int m = versionSource.getRemoteVersion(context, str, true);
        versionCheck.remoteVersion = m;
        int i2 = versionCheck.localVersion;
        if (i2 == 0 && m == 0) {
            versionCheck.comparison = 0;
        } else if (m >= i2) {
            versionCheck.comparison = 1;
        } else {
            versionCheck.comparison = -1;
        }
        return versionCheck;
    }

    @Override
    public ImageFrame dequeueImage() {
        return null;
    }

    /**
     * Registers one encoder per message class, each taken from the static field a of its paired
     * class. The method only adds registrations and does no other work.
     */
    public void registerEncoders(EncoderConfig encoderConfig) {
        encoderConfig.registerEncoder(oa.class, q5_2.a);
        encoderConfig.registerEncoder(fd.class, k8_2.a);
        encoderConfig.registerEncoder(pa.class, r5_2.a);
        encoderConfig.registerEncoder(sa.class, t5_2.a);
        encoderConfig.registerEncoder(qa.class, s5_2.a);
        encoderConfig.registerEncoder(ra.class, u5_2.a);
        encoderConfig.registerEncoder(p9.class, com.google.android.gms.internal.mlkit_vision_barcode.n4_2.a);
        encoderConfig.registerEncoder(o9.class, m4.a);
        encoderConfig.registerEncoder(da.class, e5_2.a);
        encoderConfig.registerEncoder(xc.class, a8_2.a);
        encoderConfig.registerEncoder(T4Crypto.class, l4_2.a);
        encoderConfig.registerEncoder(m9_2.class, k4_2.a);
        encoderConfig.registerEncoder(nb.class, q6_2.a);
        encoderConfig.registerEncoder(ae.class, x4_2.a);
        encoderConfig.registerEncoder(z9.class, a5_2.a);
        encoderConfig.registerEncoder(x9.class, w4_2.a);
        encoderConfig.registerEncoder(ob.class, r6_2.a);
        encoderConfig.registerEncoder(uc.class, x7_2.a);
        encoderConfig.registerEncoder(vc.class, y7_2.a);
        encoderConfig.registerEncoder(tc.class, w7_2.a);
        encoderConfig.registerEncoder(wa.class, a6_2.a);
        encoderConfig.registerEncoder(zd.class, t3_2.a);
        encoderConfig.registerEncoder(za.class, b6_2.a);
        encoderConfig.registerEncoder(wb.class, z6_2.a);
        encoderConfig.registerEncoder(ac.class, c7_2.a);
        encoderConfig.registerEncoder(zb.class, b7_2.a);
        encoderConfig.registerEncoder(yb.class, a7_2.a);
        encoderConfig.registerEncoder(jc.class, m7_2.a);
        encoderConfig.registerEncoder(kc.class, n7_2.a);
        encoderConfig.registerEncoder(mc.class, p7_2.a);
        encoderConfig.registerEncoder(lc.class, o7_2.a);
        encoderConfig.registerEncoder(va.class, z5_2.a);
        encoderConfig.registerEncoder(nc.class, q7_2.a);
        encoderConfig.registerEncoder(oc.class, r7_2.a);
        encoderConfig.registerEncoder(pc.class, s7_2.a);
        encoderConfig.registerEncoder(qc.class, t7.a);
        encoderConfig.registerEncoder(sc.class, u7_2.a);
        encoderConfig.registerEncoder(rc.class, v7_2.a);
        encoderConfig.registerEncoder(ic.class, h7_2.a);
        encoderConfig.registerEncoder(ia.class, k5_2.a);
        encoderConfig.registerEncoder(gc.class, j7_2.a);
        encoderConfig.registerEncoder(fc.class, i7_2.a);
        encoderConfig.registerEncoder(hc.class, l7_2.a);
        encoderConfig.registerEncoder(wc.class, z7_2.a);
        encoderConfig.registerEncoder(ld.class, r8_2.a);
        encoderConfig.registerEncoder(a9_2.class, y3_2.a);
        encoderConfig.registerEncoder(y8_2.class, w3_2.a);
        encoderConfig.registerEncoder(x8_2.class, v3_2.a);
        encoderConfig.registerEncoder(z8_2.class, x3_2.a);
        encoderConfig.registerEncoder(c9_2.class, a4_2.a);
        encoderConfig.registerEncoder(b9_2.class, z3_2.a);
        encoderConfig.registerEncoder(d9_2.class, b4_2.a);
        encoderConfig.registerEncoder(e9_2.class, c4_2.a);
        encoderConfig.registerEncoder(f9_2.class, d4_2.a);
        encoderConfig.registerEncoder(g9_2.class, e4_2.a);
        encoderConfig.registerEncoder(h9_2.class, f4_2.a);
        encoderConfig.registerEncoder(e2_2.class, p3_2.a);
        encoderConfig.registerEncoder(g2_2.class, r3_2.a);
        encoderConfig.registerEncoder(f2_2.class, q3_2.a);
        encoderConfig.registerEncoder(ga.class, h5_2.a);
        encoderConfig.registerEncoder(q9_2.class, o4_2.a);
        encoderConfig.registerEncoder(AppHelpers.class, i2_2.a);
        encoderConfig.registerEncoder(x0_2.class, j2_2.a);
        encoderConfig.registerEncoder(v9.class, u4_2.a);
        encoderConfig.registerEncoder(a1_2.class, k2_2.a);
        encoderConfig.registerEncoder(z0_2.class, l2_2.a);
        encoderConfig.registerEncoder(n1_2.class, w2_2.a);
        encoderConfig.registerEncoder(m1_2.class, x2_2.a);
        encoderConfig.registerEncoder(d1_2.class, m2_2.a);
        encoderConfig.registerEncoder(c1_2.class, n2_2.a);
        encoderConfig.registerEncoder(t1_2.class, c3_2.a);
        encoderConfig.registerEncoder(s1_2.class, d3_2.a);
        encoderConfig.registerEncoder(x1_2.class, h3_2.a);
        encoderConfig.registerEncoder(w1_2.class, i3_2.a);
        encoderConfig.registerEncoder(com.google.android.gms.internal.mlkit_vision_barcode.d2.class, n3_2.a);
        encoderConfig.registerEncoder(c2_2.class, o3_2.a);
        encoderConfig.registerEncoder(z1_2.class, j3_2.a);
        encoderConfig.registerEncoder(y1_2.class, k3_2.a);
        encoderConfig.registerEncoder(b2_2.class, l3_2.a);
        encoderConfig.registerEncoder(a2_2.class, m3_2.a);
        encoderConfig.registerEncoder(td.class, d8_2.a);
        encoderConfig.registerEncoder(md.class, p4_2.a);
        encoderConfig.registerEncoder(qd.class, y5_2.a);
        encoderConfig.registerEncoder(pd.class, x5_2.a);
        encoderConfig.registerEncoder(nd.class, y4.a);
        encoderConfig.registerEncoder(sd.class, c8_2.a);
        encoderConfig.registerEncoder(rd.class, b8_2.a);
        encoderConfig.registerEncoder(vd.class, e8_2.a);
        encoderConfig.registerEncoder(od.class, f5_2.a);
        encoderConfig.registerEncoder(yd.class, t8_2.a);
        encoderConfig.registerEncoder(xd.class, u8_2.a);
        encoderConfig.registerEncoder(wd.class, s8_2.a);
        encoderConfig.registerEncoder(zc.class, f8_2.a);
        encoderConfig.registerEncoder(ea.class, g5_2.a);
        encoderConfig.registerEncoder(ja.class, l5_2.a);
        encoderConfig.registerEncoder(w8_2.class, u3_2.a);
        encoderConfig.registerEncoder(aa.class, b5_2.a);
        encoderConfig.registerEncoder(ha.class, j5_2.a);
        encoderConfig.registerEncoder(w9.class, v4_2.a);
        encoderConfig.registerEncoder(s9_2.class, r4_2.a);
        encoderConfig.registerEncoder(t9.class, s4_2.a);
        encoderConfig.registerEncoder(r9_2.class, q4_2.a);
        encoderConfig.registerEncoder(u9.class, t4_2.a);
        encoderConfig.registerEncoder(ua.class, w5_2.a);
        encoderConfig.registerEncoder(ta.class, v5_2.a);
        encoderConfig.registerEncoder(SerializationUtils.class, h2_2.a);
        encoderConfig.registerEncoder(id.class, o8_2.a);
        encoderConfig.registerEncoder(kd.class, q8_2.a);
        encoderConfig.registerEncoder(jd.class, p8_2.a);
        encoderConfig.registerEncoder(v8_2.class, s3_2.a);
        encoderConfig.registerEncoder(k9_2.class, j4_2.a);
        encoderConfig.registerEncoder(j9_2.class, i4_2.a);
        encoderConfig.registerEncoder(i9_2.class, g4_2.a);
        encoderConfig.registerEncoder(kb.class, n6_2.a);
        encoderConfig.registerEncoder(mb.class, p6_2.a);
        encoderConfig.registerEncoder(lb.class, o6_2.a);
        encoderConfig.registerEncoder(l1_2.class, u2_2.a);
        encoderConfig.registerEncoder(k1_2.class, v2_2.a);
        encoderConfig.registerEncoder(pb.class, s6_2.a);
        encoderConfig.registerEncoder(sb.class, v6_2.a);
        encoderConfig.registerEncoder(qb.class, t6_2.a);
        encoderConfig.registerEncoder(rb.class, u6_2.a);
        encoderConfig.registerEncoder(p1_2.class, y2_2.a);
        encoderConfig.registerEncoder(o1_2.class, z2_2.a);
        encoderConfig.registerEncoder(dd.class, j8_2.a);
        encoderConfig.registerEncoder(cd.class, i8_2.a);
        encoderConfig.registerEncoder(gd.class, m8_2.a);
        encoderConfig.registerEncoder(hd.class, n8_2.a);
        encoderConfig.registerEncoder(bc.class, d7_2.a);
        encoderConfig.registerEncoder(ec.class, g7_2.a);
        encoderConfig.registerEncoder(cc.class, e7_2.a);
        encoderConfig.registerEncoder(dc.class, f7_2.a);
        encoderConfig.registerEncoder(ca.class, d5_2.a);
        encoderConfig.registerEncoder(com.google.android.gms.internal.mlkit_vision_barcode.v1_2.class, e3_2.a);
        encoderConfig.registerEncoder(T4OtpGenerationUtils.class, f3_2.a);
        encoderConfig.registerEncoder(ba.class, c5_2.a);
        encoderConfig.registerEncoder(y9.class, z4.a);
        encoderConfig.registerEncoder(tb.class, w6_2.a);
        encoderConfig.registerEncoder(vb.class, y6_2.a);
        encoderConfig.registerEncoder(ub.class, x6_2.a);
        encoderConfig.registerEncoder(com.google.android.gms.internal.mlkit_vision_barcode.r1_2.class, a3_2.a);
        encoderConfig.registerEncoder(q1_2.class, b3_2.a);
        encoderConfig.registerEncoder(db.class, f6_2.a);
        encoderConfig.registerEncoder(eb.class, g6_2.a);
        encoderConfig.registerEncoder(fb.class, h6_2.a);
        encoderConfig.registerEncoder(h1_2.class, q2_2.a);
        encoderConfig.registerEncoder(g1_2.class, r2_2.a);
        encoderConfig.registerEncoder(ab.class, c6_2.a);
        encoderConfig.registerEncoder(bb.class, d6_2.a);
        encoderConfig.registerEncoder(cb.class, e6_2.a);
        encoderConfig.registerEncoder(f1_2.class, o2_2.a);
        encoderConfig.registerEncoder(e1_2.class, p2_2.a);
        encoderConfig.registerEncoder(gb.class, i6_2.a);
        encoderConfig.registerEncoder(hb.class, k6_2.a);
        encoderConfig.registerEncoder(ib.class, l6_2.a);
        encoderConfig.registerEncoder(jb.class, m6_2.a);
        encoderConfig.registerEncoder(j1_2.class, s2_2.a);
        encoderConfig.registerEncoder(i1_2.class, t2_2.a);
        encoderConfig.registerEncoder(bd.class, g8_2.a);
        encoderConfig.registerEncoder(ad.class, h8_2.a);
        encoderConfig.registerEncoder(ka.class, m5_2.a);
        encoderConfig.registerEncoder(ma.class, o5_2.a);
        encoderConfig.registerEncoder(la.class, n5_2.a);
        encoderConfig.registerEncoder(na.class, p5_2.a);
    }

    /**
     * Reads the wall clock, which can jump when the system time is changed.
     */
    public long nowMillis() {
        return System.currentTimeMillis();
    }

    public UrlParser(Options options, Clock clock) {
        Checks.checkNotNull(options);
        Checks.checkNotNull(clock);
        new HashMap<>();
        new ArrayList<>();
    }

    /**
     * Decodes every element with mask 3 (whole string, z2 as given). Null entries stay null at the
     * same index, so query names and values keep their pairing. The result is an unmodifiable list
     * of the same size.
     */
    public List canonicalizeAll(List list, boolean z2) {
        int size = list.size();
        ArrayList arrayList = new ArrayList(size);
        for (String str : (List<String>) list) {
            Object obj;
            if (str != null) {
                obj = percentDecode(this, str, 0, 0, z2, 3);
            } else {
                obj = null;
            }
            arrayList.add(obj);
        }
        List unmodifiableList = Collections.unmodifiableList(arrayList);
        return unmodifiableList;
    }

    /**
     * Copies the radius and the view's two padding flags into the drawable. It recomputes state
     * and redraws only when one of them changed, and then sets the holder's padding from the
     * drawable's values.
     */
    public void applyCardCornerRadius(float radius, CardHolder cardHolder) {
        CardDrawable drawable = (CardDrawable) (Drawable) cardHolder.drawable;
        boolean useCompatPadding = ((CardView) cardHolder.view).getUseCompatPadding();
        boolean preventCornerOverlap = ((CardView) cardHolder.view).getPreventCornerOverlap();
        if (radius != drawable.radius || drawable.useCompatPadding != useCompatPadding || drawable.preventCornerOverlap != preventCornerOverlap) {
            drawable.radius = radius;
            drawable.useCompatPadding = useCompatPadding;
            drawable.preventCornerOverlap = preventCornerOverlap;
            drawable.updateState(null);
            drawable.invalidateSelf();
        }
        // Without compat padding the content gets no padding at all and the size math below is
        // skipped.
        if (!((CardView) cardHolder.view).getUseCompatPadding()) {
            cardHolder.setPadding(0, 0, 0, 0);
            return;
        }
        CardDrawable drawable2 = (CardDrawable) (Drawable) cardHolder.drawable;
        float f = drawable2.radius;
        float f3 = drawable2.shadowSize;
        float f4;
        if (((CardView) cardHolder.view).getPreventCornerOverlap()) {
            // Horizontal padding is the radius, plus (1 − SHADOW_MULTIPLIER) × shadowSize when
            // corner overlap is prevented. It is rounded up to whole pixels, so a value of 7.2
            // becomes 8.
            f4 = (float) ((1.0 - CardConstants.SHADOW_MULTIPLIER) * f3 + f);
        } else {
            int inset = CardConstants.INSET;
            f4 = f;
        }
        int ceil = (int) Math.ceil(f4);
        // Vertical padding comes from CardConstants.calculateVerticalPadding with the same radius,
        // shadow and flag. Left and right get the horizontal value, top and bottom the vertical
        // one.
        int ceil2 = (int) Math.ceil(CardConstants.calculateVerticalPadding(f, f3, ((CardView) cardHolder.view).getPreventCornerOverlap()));
        cardHolder.setPadding(ceil, ceil2, ceil, ceil2);
    }

    /**
     * The looked-up object is cast and null-checked through getClass before the value is read. The
     * Long from g6_2.v.b() is unboxed, so a null there throws NullPointerException.
     */
    public Object supply() {
        ((com.google.android.gms.internal.measurement.g6_2) com.google.android.gms.internal.measurement.e6_2.b.zza())
                .getClass();
        return ((Long) com.google.android.gms.internal.measurement.g6_2.v.b()).longValue();
    }
}
