/*
 * Builds the SM2 curve sm2p256v1 once, from Bouncy Castle's GM named curves, and shares it through
 * one instance: the curve, the domain parameters (base point G, order n, cofactor h) and a key
 * pair generator set up on them.
 */
package com.zalmevel.common.security.encryption.sm.sm2.entity;

import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.math.ec.ECCurve;

/**
 * The SM2 curve (sm2p256v1) and a key pair generator on it.
 */
public class Sm2 {

    private static final Sm2 INSTANCE = new Sm2();

    public final ECCurve ecc_curve;
    public final ECDomainParameters ecc_bc_spec;
    public final ECKeyPairGenerator ecc_key_pair_generator;

    private Sm2() {
        X9ECParameters parameters = GMNamedCurves.getByName("sm2p256v1");
        ecc_curve = parameters.getCurve();
        ecc_bc_spec = new ECDomainParameters(ecc_curve, parameters.getG(), parameters.getN(), parameters.getH());
        ecc_key_pair_generator = new ECKeyPairGenerator();
        // The generator is initialised here with one SecureRandom, so every key pair drawn from
        // the shared generator uses that source.
        ecc_key_pair_generator.init(new ECKeyGenerationParameters(ecc_bc_spec, new SecureRandom()));
    }

    public static Sm2 instance() {
        return INSTANCE;
    }
}
